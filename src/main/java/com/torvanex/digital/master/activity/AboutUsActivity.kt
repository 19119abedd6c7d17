/*
 * Fills the about screen when initData runs. It sets the top-bar title and a back button that
 * calls onBackPressed, and loads the launcher icon through Glide with rounded corners. It then
 * writes a fixed version label, the customer-service QQ number from KefuConfig and the service
 * hours into their text views.
 */
package com.torvanex.digital.master.activity

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.torvanex.digital.master.R
import com.torvanex.digital.master.ViewIds
import com.torvanex.digital.master.base.BaseActivity
import com.torvanex.digital.master.util.KefuConfig

class AboutUsActivity : BaseActivity() {

    @SuppressLint("SetTextI18n")
    override fun initData() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar)!!
            .setTitle("关于我们")
        findViewById<QMUITopBarLayout>(ViewIds.topBar)!!
            .addLeftBackImageButton()
            .setOnClickListener { onBackPressed() }
        Glide.with(this)
            .load(R.mipmap.ic_launcher)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(15)))
            .into(findViewById<ImageView>(ViewIds.ivAppIcon)!!)
        findViewById<TextView>(ViewIds.tvAppVersion)!!
            .setText( "V1.3")
        findViewById<TextView>(ViewIds.tvCustomerService)!!
                .setText("客服QQ: ${KefuConfig.qqNumber}")
        findViewById<TextView>(ViewIds.tvServiceDes)!!
            .setText("客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！")

    }

    /**
     * This layout must contain every ViewIds id looked up above, since each lookup is
     * force-unwrapped with !! and a missing view throws.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_about_us;
    }
}
