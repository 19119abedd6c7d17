/*
 * Form-based account registration. submitRegistration checks the username, password, confirmation
 * and agreement checkbox in order, then posts the MD5 of the password to api/doRegister. On
 * success the returned user is saved with that hash as its password and a refresh event is posted.
 * RESULT_OK is then set so the caller that started this screen for request code 100 can close as
 * well. fromBuy, read in initData, adds a jump to VipActivity for non-VIP users.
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
import com.torvanex.digital.master.loginAndVip.model.User
import com.torvanex.digital.master.util.Md5Utils
import com.torvanex.digital.master.util.UserManager
import kotlinx.android.synthetic.main.login_register_activity.*
import rxhttp.wrapper.param.RxHttp
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class RegisterActivity : BaseActivity() {
    /**
     * Set from the isBuy extra and used only to decide whether VipActivity opens after success.
     */
    private var fromBuy = false

    override fun getLayoutId(): Int {
        return R.layout.login_register_activity
    }

    override fun isImmersive(): Boolean {
        return false
    }

    override fun initData() {
        topBar.addLeftBackImageButton().apply {
            setColorFilter(Color.WHITE)
            setOnClickListener { finish() }
        }
        topBar.setBottomDividerAlpha(0)
        fromBuy = intent.getBooleanExtra("isBuy", false)
    }

    /**
     * Views are matched by identity. The agreement checkbox works as in LoginMiddleActivity, where
     * opening either agreement text also ticks the box.
     */
    fun registerAction(v: View) {
        if (v === registerBtn) {
            submitRegistration()
        } else if (v === agreeLayout) {
            agree.isSelected = !agree.isSelected
            if (agree.isSelected) {
                agree.setImageResource(R.mipmap.login_checkbox_sel)
            } else {
                agree.setImageResource(R.mipmap.login_checkbox_nor)
            }
        } else if (v === userAgreeTV) {
            agree.isSelected = true
            agree.setImageResource(R.mipmap.login_checkbox_sel)
            PrivacyActivity.start(this, 1)
        } else if (v === privacyAgreeTV) {
            agree.isSelected = true
            agree.setImageResource(R.mipmap.login_checkbox_sel)
            PrivacyActivity.start(this, 0)
        }
    }

    private fun submitRegistration() {
        val username = et_account.text.toString()
        val password = et_password.text.toString()
        val password1 = et_password1.text.toString()

        // Checks run top to bottom and only the first failure is shown. For example, account "abc"
        // with password "abcdef" stops at the account-length rule, and the password is never
        // checked.
        when {
            username.isEmpty() -> {
                showTimedNotice(topBar, "请输入账号")
            }
            username.length < 6 -> {
                showTimedNotice(topBar, "账号的长度不能少于6个字符")
            }
            password.isEmpty() -> {
                showTimedNotice(topBar, "请输入密码")
            }
            password.length < 6 -> {
                showTimedNotice(topBar, "密码的长度不能少于6个字符")
            }
            // Only the first password field is length-checked; the confirmation just has to equal
            // it, so "abcdef" with "abcdeg" fails here.
            password != password1 -> {
                showTimedNotice(topBar, "密码不一致")
            }
            !agree!!.isSelected -> {
                showTimedNotice(topBar, "请阅读并勾选用户协议")
            }
            else -> {
                // 请求网络
                showLoading("请稍后...")
                // The same hash is sent as pwd and assigned to the saved user, which matches what
                // loginAccount stores.
                val passwordMd5 = Md5Utils.md5(password)
                val request = RxHttp.postForm("api/doRegister").apply {
                    add("appid", "YOUR_APP_ID")
                    add("username", username)
                    add("pwd", passwordMd5)
                    // loginType is 1 here, while the WeChat path in LoginMiddleActivity sends 2.
                    add("loginType", "1")
                }
                request.asClass(ApiModel::class.java).to(RxLife.toMain(this)).subscribe(
                    { model ->
                        dismissLoading()
                        if (model.code == 200) {
                            Toast.makeText(this@RegisterActivity, "注册成功", Toast.LENGTH_LONG).show()
                            val user: User = model.obj
                            user.password = passwordMd5
                            UserManager.getInstance().saveUser(user)
                            EventBus.getDefault().post(MessageEvent.refreshUserEvent())
                            // This must run before finish() so that
                            // LoginMiddleActivity.onActivityResult sees RESULT_OK with request
                            // code 100 and closes too.
                            setResult(RESULT_OK)
                            finish()
                            if (fromBuy && user.isVip == 0) {
                                startActivity<VipActivity>()
                            }
                        } else if (model.code == 1) {
                            // Code 1 is shown as an account that already exists, whereas the
                            // WeChat flow turns the same code into a login.
                            showTimedTip(topBar, "账号已存在")
                        } else {
                            if (TextUtils.isEmpty(model.msg)) {
                                showTimedTip(topBar, "网络异常，请重试！")
                            } else {
                                showTimedTip(topBar, model.msg!!)
                            }
                        }
                    },
                    {
                        dismissLoading()
                        showTimedTip(topBar, "网络异常，请重试！")
                    }
                )
            }
        }
    }

    companion object {
        fun start(activity: Activity?, isBuy: Boolean) {
            activity?.let {
                // Started for a result with request code 100, which
                // LoginMiddleActivity.onActivityResult matches. A null activity is skipped.
                activity.startActivityForResult<RegisterActivity>(100, "isBuy" to isBuy)
            }
        }
    }
}
