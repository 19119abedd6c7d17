/*
 * Shows one of three bundled HTML pages in a WebView, chosen by an integer "type" extra passed
 * through start. After each page finishes loading, JavaScript calls pass the company name, app
 * name and support number into the page. The purchase page also gets extra content. Each call's
 * result goes to a callback object that ignores it.
 */
package com.torvanex.digital.master.activity

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import com.torvanex.digital.master.R
import com.torvanex.digital.master.base.BaseActivity
import com.torvanex.digital.master.util.KefuConfig
import kotlinx.android.synthetic.main.activity_privacy.*
import org.jetbrains.anko.startActivity

class PrivacyActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context?, type: Int) {
            // A null context makes start a no-op instead of launching anything.
            if (context == null) {
                return
            }
            context.startActivity<PrivacyActivity>("type" to type)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData() {
        top_bar.addLeftBackImageButton().setOnClickListener { finish() }

        // A missing extra defaults to 0, which selects the privacy policy page below.
        val type = intent.getIntExtra("type", 0)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Runs after every finished load, so the values are injected only once the page has
            // loaded.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                webView.evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')", SetCompanyResult)
                webView.evaluateJavascript("textModify('" + getString(R.string.app_name) + "')", TextModifyResult)
                webView.evaluateJavascript("setQQ('" + KefuConfig.qqNumber + "')", SetQqResult)
                // Only type 2, the purchase page, gets the VIP text and the second support-number
                // call.
                if (type == 2) {
                    webView.evaluateJavascript("setVipContent('视频编辑、视频制作、视频压缩、无广告打扰')", SetVipContentResult)
                    webView.evaluateJavascript("setqq('" + KefuConfig.qqNumber + "')", SetQqAltResult)
                }
            }
        }

        when (type) {
            0 -> {
                top_bar.setTitle("隐私政策")
                webView.loadUrl("file:///android_asset/privacy_policy.html")
            }
            2 -> {
                top_bar.setTitle("购买须知")
                webView.loadUrl("file:///android_asset/vip.html")
            }
            else -> {
                top_bar.setTitle("用户协议")
                webView.loadUrl("file:///android_asset/user_agreement.html")
            }
        }
    }
}
