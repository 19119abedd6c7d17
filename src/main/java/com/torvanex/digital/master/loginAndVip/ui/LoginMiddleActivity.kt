/*
 * Entry screen where the user chooses WeChat sign-in, registration or password login, with an
 * agreement checkbox in front of WeChat sign-in. WeChat sign-in is a chain of calls: the SDK
 * callback gives a code, fetchAccessToken trades it for an openid and token, fetchUserInfo loads
 * the profile, and registerWechatUser registers the openid as an account. When the server answers
 * code 1, registerWechatUser hands off to loginAccount instead. The loading dialog that
 * fetchAccessToken opens stays up through every later step, and each final branch dismisses it.
 * fromBuy is read once in initData and decides whether a successful non-VIP sign-in goes on to
 * VipActivity.
 */
package com.torvanex.digital.master.loginAndVip.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.rxjava.rxlife.RxLife
import com.torvanex.digital.master.R
import com.torvanex.digital.master.Url
import com.torvanex.digital.master.activity.PrivacyActivity
import com.torvanex.digital.master.base.BaseActivity
import com.torvanex.digital.master.entity.MessageEvent
import com.torvanex.digital.master.loginAndVip.model.ApiModel
import com.torvanex.digital.master.loginAndVip.model.User
import com.torvanex.digital.master.loginAndVip.wechatpay.WechatLoginModel
import com.torvanex.digital.master.loginAndVip.wechatpay.WechatUserInfo
import com.torvanex.digital.master.util.Md5Utils
import com.torvanex.digital.master.util.UserManager
import com.torvanex.digital.master.util.WeChatLogin
import kotlinx.android.synthetic.main.login_middle_activity.*
import rxhttp.wrapper.param.RxHttp
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class LoginMiddleActivity : BaseActivity() {
    /**
     * True when the launcher passed isBuy. After a successful sign-in where isVip == 0, it sends
     * the user on to VipActivity.
     */
    private var fromBuy = false

    override fun getLayoutId(): Int {
        return R.layout.login_middle_activity
    }

    override fun isImmersive(): Boolean {
        return false
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        topBar.addLeftBackImageButton().apply {
            setColorFilter(Color.WHITE)
            setOnClickListener { finish() }
        }
        topBar.setBottomDividerAlpha(0)
        // A missing extra defaults to false, so a plain launch never opens VipActivity afterwards.
        fromBuy = intent.getBooleanExtra("isBuy", false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is the request code RegisterActivity.start uses, and RegisterActivity sets RESULT_OK
        // only after a successful registration, so this screen closes once the user has signed up
        // there.
        if (resultCode == RESULT_OK &&  requestCode == 100) {
            finish()
        }
    }

    /**
     * Shared click handler that tells views apart by identity against the synthetic layout
     * references. Any view not listed here is ignored.
     */
    fun onItemBtnClick(view: View) {
        if (view === wechatLoginBtn) {
            startWechatLogin()
        } else if (view === registerBtn) {
            RegisterActivity.start(this, fromBuy)
        } else if (view === loginBtn) {
            LoginActivity.launch(this, fromBuy)
        } else if (view === agreeLayout) {
            // The selected state of agree is the only record of consent, and startWechatLogin
            // reads it. The image is swapped so the box always shows that state.
            agree.isSelected = !agree.isSelected
            if (agree.isSelected) {
                agree.setImageResource(R.mipmap.login_checkbox_sel)
            } else {
                agree.setImageResource(R.mipmap.login_checkbox_nor)
            }
        } else if (view === userAgreeTV) {
            // Opening either agreement text counts as consent, so the box is ticked first.
            // PrivacyActivity then starts with 1 for the user agreement or 0 for the privacy
            // policy.
            agree.isSelected = true
            agree.setImageResource(R.mipmap.login_checkbox_sel)
            PrivacyActivity.start(this, 1)
        } else if (view === privacyAgreeTV) {
            agree.isSelected = true
            agree.setImageResource(R.mipmap.login_checkbox_sel)
            PrivacyActivity.start(this, 0)
        }
    }

    private fun startWechatLogin() {
        // Only WeChat sign-in checks the box here; the register and login buttons open their
        // screens whether or not it is ticked.
        if (!agree.isSelected) {
            showTimedNotice(topBar, "请阅读并勾选用户协议")
            return
        }
        // init runs on every tap, before getInstance, so the login object is set up with this
        // activity each time.
        WeChatLogin.init(this, "YOUR_WECHAT_APP_ID")
        WeChatLogin.getInstance().login(object : WeChatLogin.LoginCallback {
            override fun onSuccess(code: String) {
                fetchAccessToken(code)
            }

            override fun onCancel() {
                Toast.makeText(context, "用户取消", Toast.LENGTH_LONG).show()
            }

            override fun onFailure() {
                Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun fetchAccessToken(code: String) {
        showLoading("正在登录...")
        // OAuth code exchange: the code, app id and secret are sent to the WeChat API base URL and
        // traded for an access token and openid.
        val url = String.format(Url.getWechatApiUrl() + "sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code)
        // RxLife.toMain delivers results on the main thread and ties the subscription to this
        // activity's lifecycle, so toasts, finish and the next request all start from the UI
        // thread.
        RxHttp.get(url).asClass(WechatLoginModel::class.java).to(RxLife.toMain(this)).subscribe(
            { model -> fetchUserInfo(model.openid, model.access_token) },
            {
                dismissLoading()
                Toast.makeText(this, "登录失败，请重试", Toast.LENGTH_SHORT).show()
            }
        )
    }

    private fun fetchUserInfo(openId: String, accessToken: String) {
        // lang=zh_CN asks WeChat for the profile text in simplified Chinese.
        val url = String.format(Url.getWechatApiUrl() + "sns/userinfo?access_token=%s&openid=%s&lang=zh_CN", accessToken, openId)
        RxHttp.get(url).asClass(WechatUserInfo::class.java).to(RxLife.toMain(this)).subscribe(
            { model ->
                if (null != model.errcode && model.errcode!!.isNotEmpty()) {
                    // A non-empty errcode means WeChat rejected the call even though HTTP
                    // succeeded. A null or empty errcode is treated as success and moves on to
                    // registration.
                    Toast.makeText(this, "登录失败，请重试", Toast.LENGTH_SHORT).show()
                    dismissLoading()
                } else {
                    registerWechatUser(model)
                }
            },
            {
                dismissLoading()
                Toast.makeText(this, "登录失败，请重试", Toast.LENGTH_SHORT).show()
            }
        )
    }

    /**
     * Reached only from registerWechatUser when it gets code 1. It does not show a loading dialog
     * because the one opened in fetchAccessToken is still up, and each branch here dismisses it.
     */
    private fun loginAccount(username: String, password: String) {
        // The password is hashed once, and that same hash is both sent as pwd and assigned to the
        // saved user.
        val passwordMd5 = Md5Utils.md5(password)
        val request = RxHttp.postForm("api/dologin").apply {
            add("appid", "YOUR_APP_ID")
            add("username", username)
            add("pwd", passwordMd5)
        }
        request.asClass(ApiModel::class.java).to(RxLife.toMain(this)).subscribe(
            { model ->
                dismissLoading()
                if (model.code == 200) {
                    Toast.makeText(this, "登录成功", Toast.LENGTH_LONG).show()
                    val user: User = model.obj
                    user.password = passwordMd5
                    UserManager.getInstance().saveUser(user)
                    EventBus.getDefault().post(MessageEvent.refreshUserEvent())
                    // finish() runs before VipActivity is started, so backing out of the VIP
                    // screen does not return here.
                    finish()
                    if (fromBuy && user.isVip == 0) {
                        startActivity<VipActivity>()
                    }
                } else {
                    // A null or empty msg falls back to a generic network-error tip.
                    if (TextUtils.isEmpty(model.msg)) {
                        showTimedTip(topBar, "网络异常，请重试！")
                    } else {
                        showTimedTip(topBar, model.msg!!)
                    }
                }
            },
            {
                dismissLoading()
                showTimedTip(topBar, "登录失败")
            }
        )
    }

    private fun registerWechatUser(userInfo: WechatUserInfo) {
        // The openid serves as both username and, through MD5, password. A later
        // loginAccount(openid, openid) therefore hashes to the same pwd that was registered.
        val passwordMd5 = Md5Utils.md5(userInfo.openid)
        val request = RxHttp.postForm("api/doRegister").apply {
            add("appid", "YOUR_APP_ID")
            add("username", userInfo.openid)
            add("pwd", passwordMd5)
            // loginType is sent as 2 here and as 1 from RegisterActivity's form registration. The
            // nickname goes along only on this path.
            add("loginType", "2")
            add("nickName", userInfo.nickname)
        }
        request.asClass(ApiModel::class.java).to(RxLife.toMain(this)).subscribe(
            { model ->
                when {
                    model.code == 200 -> {
                        dismissLoading()
                        Toast.makeText(this, "登录成功", Toast.LENGTH_LONG).show()
                        val user: User = model.obj
                        user.password = passwordMd5
                        UserManager.getInstance().saveUser(user)
                        EventBus.getDefault().post(MessageEvent.refreshUserEvent())
                        finish()
                        if (fromBuy && user.isVip == 0) {
                            startActivity<VipActivity>()
                        }
                    }
                    // Code 1 is not treated as a failure: it signs in with the openid credentials
                    // and leaves the still-open loading dialog for loginAccount to dismiss.
                    model.code == 1 -> {
                        loginAccount(userInfo.openid, userInfo.openid)
                    }
                    else -> {
                        dismissLoading()
                        if (TextUtils.isEmpty(model.msg)) {
                            showTimedTip(topBar, "网络异常，请重试！")
                        } else {
                            showTimedTip(topBar, model.msg!!)
                        }
                    }
                }
            },
            {
                dismissLoading()
                showTimedTip(topBar, "网络异常，请重试！")
            }
        )
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, isBuy: Boolean) {
            // A null context is skipped with no feedback.
            context?.let {
                context.startActivity<LoginMiddleActivity>("isBuy" to isBuy)
            }
        }
        /**
         * launch is an alias that just calls start.
         */
        @JvmStatic fun launch(context: Context?, isBuy: Boolean) = start(context, isBuy)
    }
}
