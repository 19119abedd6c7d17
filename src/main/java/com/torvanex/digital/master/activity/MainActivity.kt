/*
 * Builds the two-tab home screen and starts ads on it. initData runs initTabs before initPager, so
 * the tab segment already holds its custom tabs when setupWithViewPager binds it with false,
 * meaning titles are not taken from the adapter. requestPermission then loads a full-screen ad,
 * shows a banner and asks for storage access, showing an interstitial once access is granted. The
 * whole ad and permission step is skipped when AdConfig.adsBlocked is set.
 */
package com.torvanex.digital.master.activity

import android.graphics.Color
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.tab.QMUITab
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.torvanex.digital.master.R
import com.torvanex.digital.master.ViewIds
import com.torvanex.digital.master.ad.AdConfig
import com.torvanex.digital.master.ad.AdInitializer
import com.torvanex.digital.master.ad.AdManager
import com.torvanex.digital.master.ad.BaseAdActivity
import com.torvanex.digital.master.adapter.MainPagerAdapter
import com.torvanex.digital.master.base.BaseFragment
import com.torvanex.digital.master.fragment.MainFragment
import com.torvanex.digital.master.fragment.MineFragment
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

class MainActivity : BaseAdActivity() {

    /**
     * Writes this tab's icons, text and colours (grey normal, orange-red selected) into the shared
     * builder and builds it. The builder is reused, so each call overwrites the previous tab's
     * settings before building.
     */
    private fun createTab(builder: QMUITabBuilder, normal: Int, select: Int, text: String): QMUITab {
        builder.setNormalDrawable(ContextCompat.getDrawable(this@MainActivity, normal))
            .setSelectedDrawable(ContextCompat.getDrawable(this@MainActivity, select))
            .setText(text)
            .setColor(Color.parseColor("#AAAAAA"), Color.parseColor("#FF3B0B"))
            .setDynamicChangeIconColor(false)
            .skinChangeWithTintColor(false)
        return builder.build(this@MainActivity)
    }

    private fun initPager() {
        val fragments = arrayListOf<BaseFragment>()
        fragments.add(MainFragment())
        fragments.add(MineFragment())
        val viewPager = findViewById<QMUIViewPager>(ViewIds.pager)
        viewPager.adapter = MainPagerAdapter(supportFragmentManager, fragments)
        // Setting the limit to the fragment count (2) keeps every page alive, so switching tabs
        // does not recreate either fragment.
        viewPager.offscreenPageLimit = fragments.size
        findViewById<QMUITabSegment>(ViewIds.tabSegment).setupWithViewPager(findViewById<QMUIViewPager>(ViewIds.pager), false)
    }

    private fun initTabs() {
        // Swiping is disabled, so pages change only through the tab segment.
        findViewById<QMUIViewPager>(ViewIds.pager).setSwipeable(false)
        val builder = findViewById<QMUITabSegment>(ViewIds.tabSegment).tabBuilder()
        // These settings are shared by both tabs: icons are not enlarged on selection, and text is
        // 13sp in both states.
        builder.setSelectedIconScale(1f)
            .setTextSize(com.qmuiteam.qmui.util.QMUIDisplayHelper.sp2px(this, 13), com.qmuiteam.qmui.util.QMUIDisplayHelper.sp2px(this, 13))
            .setDynamicChangeIconColor(false)

        findViewById<QMUITabSegment>(ViewIds.tabSegment).addTab(createTab(builder, R.mipmap.ic_main1, R.mipmap.ic_main1_select, "首页"))
        findViewById<QMUITabSegment>(ViewIds.tabSegment).addTab(createTab(builder, R.mipmap.ic_main_mine, R.mipmap.ic_main_mine_select, "我的"))
        // Makes the segment render the tabs just added.
        findViewById<QMUITabSegment>(ViewIds.tabSegment).notifyDataChanged()
    }

    private fun initContent() {
        initTabs()
        initPager()
    }

    private fun requestPermission() {
        if (AdConfig.adsBlocked) return
        AdManager.getInstance().apply {
            setActivity(this@MainActivity)
            loadFullScreenAd(false)
        }
        AdManager.getInstance().apply {
            setActivity(this@MainActivity)
            showBannerAd(findViewById<FrameLayout>(ViewIds.bannerContainer)!!)
        }
        // Storage is requested after the ads are set up. Only the granted callback is overridden,
        // so a denial leaves the screen unchanged.
        XXPermissions.with(activity)
                .permission(*Permission.Group.STORAGE)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>?, allGranted: Boolean) {
                        showInterstitialAd()
                        AdInitializer.getAdManager().requestPermissionIfNecessary(context)
                    }
                })
    }

    override fun initData() {
        // Applies the fade-in and fade-out transition as the screen opens.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        initContent()
        requestPermission()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }
}
