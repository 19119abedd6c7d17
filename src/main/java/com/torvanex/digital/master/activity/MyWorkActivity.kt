/*
 * Shows saved work as two MyWorkFragment pages, video then audio, under a tab layout. The delete
 * icon in the top bar toggles edit mode on whichever page is current. If storage is fully granted,
 * both fragments load their data; a partial grant or a denial makes both show a permission prompt.
 * Returning from the system permission screen reloads both pages if storage has been granted by
 * then.
 */
package com.torvanex.digital.master.activity

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.torvanex.digital.master.R
import com.torvanex.digital.master.ViewIds
import com.torvanex.digital.master.ad.BaseAdActivity
import com.torvanex.digital.master.adapter.MainPagerAdapter
import com.torvanex.digital.master.base.BaseFragment
import com.torvanex.digital.master.fragment.MyWorkFragment
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

class MyWorkActivity : BaseAdActivity() {

    /**
     * Created in initData and kept so the toolbar and permission callbacks can reach the
     * fragments. Touching either one before initData throws.
     */
    private lateinit var videoFragment: MyWorkFragment

    private lateinit var audioFragment: MyWorkFragment

    private fun toggleCurrentEditMode() {
        val currentItem = findViewById<ViewPager>(ViewIds.vpMyWork)!!.currentItem
        // Page 0 is the video fragment, and any other index is the audio one, matching the order
        // given to the adapter.
        if (currentItem == 0) {
            videoFragment.toggleEditMode()
        } else {
            audioFragment.toggleEditMode()
        }
    }

    override fun initData() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar)!!.setTitle("我的作品")
        findViewById<QMUITopBarLayout>(ViewIds.topBar)!!.addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(ViewIds.topBar)!!.addRightImageButton(R.mipmap.ic_my_work_delete, R.id.top_bar_right_image)
            .setOnClickListener { toggleCurrentEditMode() }
        videoFragment = MyWorkFragment.newVideoInstance()
        audioFragment = MyWorkFragment.newAudioInstance()
        // Tab titles follow the fragment order: video, then audio.
        val mainPagerAdapter = MainPagerAdapter(supportFragmentManager, arrayListOf<BaseFragment>(videoFragment, audioFragment), arrayListOf("视频", "音频"))
        findViewById<ViewPager>(ViewIds.vpMyWork)!!.adapter = mainPagerAdapter
        findViewById<TabLayout>(ViewIds.tabLayout)!!.setupWithViewPager(findViewById<ViewPager>(ViewIds.vpMyWork))

        XXPermissions.with(this)
            .permission(Permission.Group.STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String?>?, allGranted: Boolean) {
                    if (allGranted) {
                        videoFragment.loadData()
                        audioFragment.loadData()
                    } else {
                        videoFragment.showPermissionRequest()
                        audioFragment.showPermissionRequest()
                    }
                }

                override fun onDenied(permissions: MutableList<String?>?, doNotAskAgain: Boolean) {
                    super.onDenied(permissions, doNotAskAgain)
                    videoFragment.showPermissionRequest()
                    audioFragment.showPermissionRequest()
                }
            })

        // The interstitial is requested right away, without waiting for the permission result.
        showInterstitialAd()
    }

    /**
     * Runs when the user comes back from the system permission page. It loads data only if storage
     * is now granted; otherwise the prompts stay.
     */
    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        if (XXPermissions.isGranted(this, Permission.Group.STORAGE)) {
            videoFragment.loadData()
            audioFragment.loadData()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_work
    }
}
