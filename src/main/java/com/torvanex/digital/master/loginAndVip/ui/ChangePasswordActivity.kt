/*
 * Lets the signed-in user change their password. editAction reads the old, new and repeated
 * password fields and checks them in a fixed order; then it posts MD5 hashes of the old and new
 * passwords, with the current username, to api/updatePsw. RxLife delivers the response on the main
 * thread for this activity. On code 200 the returned user gets the new hash as its password and is
 * saved through UserManager before the screen closes; any other code shows the server message or a
 * fallback tip.
 */
package com.torvanex.digital.master.loginAndVip.ui

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.rxjava.rxlife.RxLife
import com.torvanex.digital.master.R
import com.torvanex.digital.master.base.BaseActivity
import com.torvanex.digital.master.loginAndVip.model.ApiModel
import com.torvanex.digital.master.util.Md5Utils
import com.torvanex.digital.master.util.UserManager
import kotlinx.android.synthetic.main.login_change_password_activity.*
import rxhttp.wrapper.param.RxHttp

class ChangePasswordActivity : BaseActivity() {
    override fun getLayoutId(): Int
        = R.layout.login_change_password_activity

    override fun isImmersive(): Boolean
        = false

    override fun initData() {
        val backBtn = topBar.addLeftBackImageButton()
        backBtn.setColorFilter(Color.WHITE)
        backBtn.setOnClickListener { finish() }
        topBar.setBottomDividerAlpha(0)
    }

    /**
     * Each check shows a notice and returns before any request, so only input that passes all four
     * reaches the network; for example, new password "abc12" stops at the length check even if the
     * repeat matches.
     */
    fun editAction(v: View) {
        val oldPw = et_password.text.toString()
        val newPw = et_password1.text.toString()
        val rePw = et_password2.text.toString()

        if (oldPw.isEmpty()) {
            showTimedNotice(v, "请输入旧密码")
            return
        }
        if (newPw.isEmpty()) {
            showTimedNotice(v, "请输入新密码")
            return
        }
        if (newPw.length < 6) {
            showTimedNotice(v, "新密码的长度不能少于6个字符")
            return
        }
        if (rePw != newPw) {
            showTimedNotice(v, "密码不一致")
            return
        }

        showLoading("请稍后...")

        // The new password is hashed once so that the value sent to the server is the same one
        // stored locally on success.
        val newPasswordEncrypted = Md5Utils.md5(newPw)
        RxHttp.postForm("api/updatePsw")
            .add("appid", "YOUR_APP_ID")
            .add("username", UserManager.getInstance().curUser.username)
            .add("oldPsw", Md5Utils.md5(oldPw))
            .add("newPsw", newPasswordEncrypted)
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ apiModel ->
                dismissLoading()
                if (apiModel.code == 200) {
                    Toast.makeText(this@ChangePasswordActivity, "密码修改成功", Toast.LENGTH_LONG).show()
                    // 更新本地用户信息
                    val user = apiModel.obj
                    // The user object from the response is stored with the new hash as its
                    // password, so the local record matches what was sent.
                    user.password = newPasswordEncrypted
                    UserManager.getInstance().saveUser(user)
                    finish()
                } else {
                    // A null or empty server message falls back to a generic network tip.
                    if (TextUtils.isEmpty(apiModel.msg)) {
                        showTimedTip(topBar, "网络异常，请重试！")
                    } else {
                        showTimedTip(topBar, apiModel.msg)
                    }
                }
            }, {
                // This error branch must also hide the loading dialog, or it would stay on screen
                // after a failed request.
                dismissLoading()
                showTimedTip(v, "密码修改失败")
            })
    }
}
