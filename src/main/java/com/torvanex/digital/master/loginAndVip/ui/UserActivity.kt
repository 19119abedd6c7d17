/*
 * Shows the signed-in account's profile and membership state, read from UserManager's current
 * user, and handles the screen's buttons. initData sets up the top bar and runs updateUserInfo
 * then updateVipInfo. The membership launcher reruns updateVipInfo when the membership screen
 * returns RESULT_OK. Logout and a successful account deletion both call UserManager.logout, post a
 * refresh-user event on the default EventBus and finish. Deletion first asks for confirmation,
 * then waits for the delAccount form post.
 */
package com.torvanex.digital.master.loginAndVip.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.rxjava.rxlife.RxLife
import com.torvanex.digital.master.R
import com.torvanex.digital.master.ViewIds
import com.torvanex.digital.master.base.BaseActivity
import com.torvanex.digital.master.entity.MessageEvent
import com.torvanex.digital.master.loginAndVip.model.AdConfigModel
import com.torvanex.digital.master.loginAndVip.model.User
import com.torvanex.digital.master.util.UserManager
import com.torvanex.digital.master.util.VipTypeUtils
import rxhttp.wrapper.param.RxHttp
import org.jetbrains.anko.startActivity

class UserActivity : BaseActivity() {
    // Registered while the activity is being created; registering once it has started throws.
    private val vipLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        object : ActivityResultCallback<ActivityResult> {
            // Only RESULT_OK refreshes the membership rows; a cancelled return leaves them as they
            // were.
            override fun onActivityResult(result: ActivityResult?) {
                if (result!!.resultCode == RESULT_OK) {
                    updateVipInfo()
                }
            }
        })

    override fun getLayoutId(): Int {
        return R.layout.login_userinfo_activity
    }


    /**
     * Sends the current user's username and password plus a fixed appid as form fields. A response
     * code equal to AdConfigModel.SUCCESSCODE logs out, broadcasts the refresh and closes. Any
     * other code, or a request error, only hides the loading indicator and shows a retry toast.
     */
    private fun deleteAccount() {
        showLoading("")
        val httpPost = RxHttp.postForm("api/delAccount")
        httpPost.add("username", UserManager.getInstance().curUser.username)
        httpPost.add("appid", "YOUR_APP_ID")
        httpPost.add("password", UserManager.getInstance().curUser.password)
        // RxLife.toMain delivers the result on the main thread and ties the subscription to this
        // activity, so the toasts and finish run on the UI thread.
        httpPost.asClass<AdConfigModel>(AdConfigModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(io.reactivex.rxjava3.functions.Consumer<AdConfigModel> { data ->
                dismissLoading()
                if (data.code == AdConfigModel.SUCCESSCODE) {
                    // Logout runs before the event is posted, so any receiver that reads
                    // UserManager when handling it finds the user already signed out.
                    UserManager.getInstance().logout()
                    org.greenrobot.eventbus.EventBus.getDefault()
                        .post(MessageEvent.refreshUserEvent())
                    Toast.makeText(activity, "注销成功", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    Toast.makeText(activity, "注销失败，请重试", Toast.LENGTH_SHORT).show()
                }
            }, io.reactivex.rxjava3.functions.Consumer<Throwable> { throwable ->
                dismissLoading()
                Toast.makeText(activity, "注销失败，请重试", Toast.LENGTH_SHORT).show()
            })
    }

    private fun showDeleteAccountDialog() {
        // The whole warning text is set as the title. Cancel uses the shared DismissListener; only
        // the confirm action starts the network call, after closing the dialog.
        val builder = QMUIDialog.MessageDialogBuilder(context)
        builder.setTitle("1.注销账号不是退出登录，注销后不可恢复。\n2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n3.因您注销账号造成的会员权益损失，由用户个人承担。")
        builder.addAction("取消", DismissListener.instance)
        builder.addAction("注销", object : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog?, index: Int) {
                dialog!!.dismiss()
                deleteAccount()
            }
        })
        builder.show()
    }

    private fun updateUserInfo() {
        // Only login type "1" offers password change and account deletion
        if ("1" == UserManager.getInstance().curUser.loginType) {
            findViewById<TextView>(ViewIds.username).setText(UserManager.getInstance().curUser.username)
            findViewById<TextView>(ViewIds.nick).setText(UserManager.getInstance().curUser.username)
            findViewById<RelativeLayout>(ViewIds.changePassword).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.delAccount).visibility = View.VISIBLE
        } else {
            // Any other login type, null included, shows nickName in both fields. GONE removes the
            // password and delete rows from the layout, so they cannot be clicked.
            findViewById<TextView>(ViewIds.username).setText(UserManager.getInstance().curUser.nickName)
            findViewById<TextView>(ViewIds.nick).setText(UserManager.getInstance().curUser.nickName)
            findViewById<RelativeLayout>(ViewIds.changePassword).visibility = View.GONE
            findViewById<TextView>(ViewIds.delAccount).visibility = View.GONE
        }
    }

    private fun updateVipInfo() {
        val userInfo: User = UserManager.getInstance().curUser
        // Membership status comes from UserManager.isVip, while the details come from curUser
        // fields.
        if (UserManager.getInstance().isVip()) {
            findViewById<TextView>(ViewIds.continueVip).visibility = View.GONE
            findViewById<TextView>(ViewIds.vipState).text = "已开通会员"
            findViewById<TextView>(ViewIds.vipType).text = VipTypeUtils.getVipName(userInfo.vipType)
            // vipType "0" shows the long-term label without changing limitDayLayout's visibility.
            // A null or empty vipDay hides that layout; otherwise it is shown. For example, vipDay
            // "30" with vipType "2" shows "30".
            if ("0" == userInfo.vipType) {
                findViewById<TextView>(ViewIds.vipAvailableDays).text = "长期"
            } else if (TextUtils.isEmpty(userInfo.vipDay)) {
                findViewById<RelativeLayout>(ViewIds.limitDayLayout).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(ViewIds.limitDayLayout).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.vipAvailableDays).text = userInfo.vipDay
            }
        } else {
            // Non-members get the purchase button and "0" days, but limitDayLayout keeps whatever
            // visibility it already had.
            findViewById<TextView>(ViewIds.continueVip).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.vipState).text = "未开通会员"
            findViewById<TextView>(ViewIds.vipType).text = "普通用户"
            findViewById<TextView>(ViewIds.vipAvailableDays).setText("0")
        }
    }

    override fun initData() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("个人中心")
        // The back button only finishes the activity; the two update calls read UserManager at
        // this moment.
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener { finish() }
        updateUserInfo()
        updateVipInfo()
    }

    /**
     * Matches the clicked view by identity against the views with these four ids; any other view
     * does nothing.
     */
    fun btnClick(view: View) {
        if (view === findViewById<RelativeLayout>(ViewIds.changePassword)) {
            startActivity<ChangePasswordActivity>()
        } else if (view === findViewById<TextView>(ViewIds.continueVip)) {
            // Launched through vipLauncher so a successful purchase refreshes the membership rows.
            // Password change is started without waiting for a result.
            vipLauncher.launch(Intent(this, VipActivity::class.java))
        } else if (view === findViewById<TextView>(ViewIds.logout)) {
            // Same sequence as a successful deletion, but local only, with no network request.
            UserManager.getInstance().logout()
            org.greenrobot.eventbus.EventBus.getDefault()
                .post(MessageEvent.refreshUserEvent())
            Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show()
            finish()
        } else if (view === findViewById<TextView>(ViewIds.delAccount)) {
            showDeleteAccountDialog()
        }
    }
}
