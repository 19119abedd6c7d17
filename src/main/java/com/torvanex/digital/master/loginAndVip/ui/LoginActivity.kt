/*
 * Signs a user in with account and password and reports the result to the activity that opened
 * this screen. initData creates and registers the WeChat API object and reads the isBuy flag from
 * the intent. loginAction routes clicks from four views. The agreement checkbox state lives in
 * agree.isSelected, and doLogin requires it before posting the account and the MD5 of the password
 * to api/dologin. On code 200 the user is saved with that hash, a refresh event is posted,
 * RESULT_OK is set and the screen closes. If the screen was opened with isBuy and the user is not
 * a VIP, VipActivity opens next.
 */
package com.torvanex.digital.master.loginAndVip.ui

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.rxjava.rxlife.RxLife
import com.torvanex.digital.master.R
import com.torvanex.digital.master.activity.PrivacyActivity
import com.torvanex.digital.master.base.BaseActivity
import com.torvanex.digital.master.entity.MessageEvent
import com.torvanex.digital.master.loginAndVip.model.ApiModel
import com.torvanex.digital.master.util.Md5Utils
import com.torvanex.digital.master.util.UserManager
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.login_login_activity.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import rxhttp.wrapper.param.RxHttp

class LoginActivity : BaseActivity() {
    override fun getLayoutId(): Int
        = R.layout.login_login_activity

    /**
     * Read from the "isBuy" extra in initData and defaults to false; it decides whether a non-VIP
     * user is sent to VipActivity after login.
     */
    private var isBuy = false
    override fun isImmersive(): Boolean
        = false

    private lateinit var api: IWXAPI

    override fun initData() {
        val backBtn = topBar.addLeftBackImageButton()
        backBtn.setColorFilter(Color.WHITE)
        backBtn.setOnClickListener { finish() }
        topBar.setBottomDividerAlpha(0)

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        api.registerApp("YOUR_WECHAT_APP_ID")

        isBuy = intent.getBooleanExtra("isBuy", false)
    }

    fun loginAction(v: View) {
        // Views are matched by identity, so a click from any other view does nothing.
        when (v) {
            loginButton -> doLogin()

            agreeLayout -> {
                // The selected flag and the checkbox image are flipped together so the icon always
                // shows the state that doLogin checks.
                agree.isSelected = !agree.isSelected
                if (agree.isSelected) {
                    agree.setImageResource(R.mipmap.login_checkbox_sel)
                } else {
                    agree.setImageResource(R.mipmap.login_checkbox_nor)
                }
            }

            privacyText -> {
                // Opening either document marks the agreement as accepted; the privacy text passes
                // 0 to PrivacyActivity and the user agreement passes 1.
                agree.isSelected = true
                agree.setImageResource(R.mipmap.login_checkbox_sel)

                PrivacyActivity.start(this, 0)
            }

            userAgreementText -> {
                agree.isSelected = true
                agree.setImageResource(R.mipmap.login_checkbox_sel)
                PrivacyActivity.start(this, 1)
            }
        }
    }

    private fun doLogin() {
        val username = et_account.text.toString()
        val pw = et_password.text.toString()
        if (username.isEmpty()) {
            showTimedNotice(topBar, "请输入账号")
            return
        }
        if (pw.isEmpty()) {
            showTimedNotice(topBar, "请输入密码")
            return
        }

        // Login is blocked until the agreement box is checked, even when both fields are filled.
        if (!agree!!.isSelected) {
            showTimedNotice(topBar, "请阅读并勾选用户协议")
            return
        }

        showLoading("正在登录...")

        // The hash is computed once and reused both as the request parameter and as the password
        // saved locally.
        val passwordMd5 = Md5Utils.md5(pw)
        RxHttp.postForm("api/dologin")
            .add("appid", "YOUR_APP_ID")
            .add("username", username)
            .add("pwd", passwordMd5)
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ apiModel ->
                dismissLoading()
                if (apiModel.code == 200) {
                    Toast.makeText(this@LoginActivity, "登录成功", Toast.LENGTH_LONG).show()
                    val user = apiModel.obj
                    user.password = passwordMd5
                    UserManager.getInstance().saveUser(user)

                    // Other subscribers are told to reload user data after the new user has been
                    // saved.
                    EventBus.getDefault()
                        .post(MessageEvent.refreshUserEvent())

                    // The result is set before finish so the caller opened through launch receives
                    // RESULT_OK for request code 100.
                    setResult(Activity.RESULT_OK)
                    finish()
                    // finish does not stop this method, so VipActivity still starts after this
                    // screen is closed.
                    if (isBuy) {
                        if (user.isVip == 0) {
                            // 非vip会员，出现购买vip会员界面提示
                            this@LoginActivity.startActivity<VipActivity>()
                        }
                    }

                } else {
                    if (TextUtils.isEmpty(apiModel.msg)) {
                        showTimedTip(topBar, "网络异常，请重试！")
                    } else {
                        showTimedTip(topBar, apiModel.msg)
                    }
                }

            }, {
                // A failed request or response hides the loading dialog before showing the failure
                // tip.
                dismissLoading()
                showTimedTip(topBar, "登录失败")
            })
    }

    companion object {
        /**
         * A null activity makes this a no-op. Request code 100 lets the caller match the result in
         * onActivityResult.
         */
        fun launch(activity: Activity?, isBuy: Boolean) {
            activity ?: return
            activity.startActivityForResult<LoginActivity>(100, "isBuy" to isBuy)
        }
    }
}
