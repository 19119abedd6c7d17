/*
 * Entry screen that gates launch on a privacy dialog. Declining finishes this activity, while
 * accepting opens LauncherActivity and finishes this one.
 */
package com.torvanex.digital.master.activity

import com.torvanex.digital.master.R
import com.torvanex.digital.master.base.BaseActivity
import com.torvanex.digital.master.view.PrivacyDialog
import org.jetbrains.anko.startActivity

class StartActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_start
    }

    override fun initData() {
        // A false result from showPrivacy means no dialog was shown, so LauncherActivity opens at
        // once.
        if (!PrivacyDialog.showPrivacy(this, object : PrivacyDialog.OnClickBottomListener {
                override fun onNegtiveClick() {
                    finish()
                }

                override fun onPositiveClick() {
                    startActivity<LauncherActivity>()
                    finish()
                }
            })) {
            startActivity<LauncherActivity>()
            finish()
        }
    }
}
