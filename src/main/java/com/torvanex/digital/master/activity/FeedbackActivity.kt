/*
 * Sets up a feedback screen with a titled top bar whose back button finishes the activity, and a
 * submit button that shows a long thank-you toast and then finishes.
 */
package com.torvanex.digital.master.activity

import android.widget.TextView
import android.widget.Toast
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.torvanex.digital.master.R
import com.torvanex.digital.master.ViewIds
import com.torvanex.digital.master.base.BaseActivity

class FeedbackActivity : BaseActivity() {

    override fun initData() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar)!!
            .setTitle("给点意见")
        findViewById<QMUITopBarLayout>(ViewIds.topBar)!!
            .addLeftBackImageButton()
            .setOnClickListener { finish() }

        findViewById<TextView>(ViewIds.tvSubmit)!!
            .setOnClickListener {
                Toast.makeText(this, "谢谢您的宝贵意见~", Toast.LENGTH_LONG).show()
                // The toast stays on screen after finish because it is queued with the system, not
                // drawn in this activity's window.
                finish()
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback;
    }
}
