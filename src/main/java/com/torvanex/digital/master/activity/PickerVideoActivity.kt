/*
 * Lists the videos returned by MediaUtils.loadAllVideos so the user can pick one and send it to
 * the tool chosen by the launch flag. initData reads the flag, wires the adapter and asks for
 * storage permission. Once permission is granted, loadMedia fills the list; otherwise an empty
 * view offers to open the system permission page. Picking a video reveals a confirm button that
 * opens CompressActivity for flag 0, ExtractionAudioActivity for 1, or EditActivity with the flag
 * for any other value, then finishes.
 */
package com.torvanex.digital.master.activity

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.torvanex.digital.master.R
import com.torvanex.digital.master.ViewIds
import com.torvanex.digital.master.ad.BaseAdActivity
import com.torvanex.digital.master.activity.function.CompressActivity
import com.torvanex.digital.master.activity.function.EditActivity
import com.torvanex.digital.master.activity.function.ExtractionAudioActivity
import com.torvanex.digital.master.adapter.PickerVideoAdapter
import com.torvanex.digital.master.entity.MediaModel
import com.torvanex.digital.master.utils.MediaUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import org.jetbrains.anko.startActivity

class PickerVideoActivity : BaseAdActivity(), PickerVideoAdapter.OnPickListener {
    companion object {
        /**
         * Does nothing for a null context. Otherwise it starts the picker with the flag stored
         * under the "flag" extra that initData reads.
         */
        fun start(context: Context?, flag: Int) {
            if (context == null) {
               return
            }
            context.startActivity<PickerVideoActivity>("flag" to flag)
        }
    }


    /**
     * Stays null until the adapter reports a pick; openEditor passes it on as it is.
     */
    private var selectedMedia: MediaModel? = null

    private lateinit var adapter: PickerVideoAdapter

    /**
     * Stays at -1 when the extra is missing, which openEditor routes to EditActivity like any
     * value other than 0 and 1.
     */
    private var flag = -1

    private fun requestPermission() {
        XXPermissions.with(this)
            .permission(Permission.Group.STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    if (allGranted) {
                        loadMedia()
                    } else {
                        showNoPermissionView()
                    }
                }

                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                    super.onDenied(permissions, doNotAskAgain)
                    showNoPermissionView()
                }
            })
    }

    private fun loadMedia() {
         MediaUtils.loadAllVideos(this, object : MediaUtils.MediaListCallback {
            override fun onLoaded(medias: ArrayList<MediaModel>) {
                findViewById<QMUIEmptyView>(ViewIds.emptyView)!!.hide()
                adapter.setNewData(medias)
                // The empty image shows only when the loaded list is empty; for example, no videos
                // gives 0 items and makes it visible.
                findViewById<ImageView>(ViewIds.ivEmpty)!!.visibility = if (adapter.itemCount > 0) View.GONE else View.VISIBLE
            }
        })
    }

    private fun showNoPermissionView() {
        findViewById<QMUIEmptyView>(ViewIds.emptyView)!!.show(false, "未授予权限，无法访问媒体库！", null, "打开权限") {
            // 打开系统权限页面
            XXPermissions.startPermissionActivity(this@PickerVideoActivity, Permission.Group.STORAGE)
        }
    }

    override fun initData() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar)!!.setTitle("所有视频")
        findViewById<QMUITopBarLayout>(ViewIds.topBar)!!.addLeftBackImageButton()
            .setOnClickListener { finish() }

        flag = intent.getIntExtra("flag", flag)
        adapter = PickerVideoAdapter(ArrayList())
        adapter.setOnPickListener(this)
        findViewById<RecyclerView>(ViewIds.recyclerPickerVideo)!!.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.recyclerPickerVideo)!!.adapter = adapter
        (findViewById<RecyclerView>(ViewIds.recyclerPickerVideo)!!.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        findViewById<QMUIAlphaImageButton>(ViewIds.ibPickerVideo)!!.setOnClickListener { openEditor() }
        requestPermission()

         // The interstitial is requested without waiting for the permission answer.
         showInterstitialAd()
    }

    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        if (XXPermissions.isGranted(this, Permission.Group.STORAGE)) {
            // Showing the empty view in loading mode replaces the permission message while
            // loadMedia runs, and its callback hides it again.
            findViewById<QMUIEmptyView>(ViewIds.emptyView)!!.show(true)
            loadMedia()
        }
    }

    override fun onPicked(media: MediaModel?) {
        selectedMedia = media
        // The confirm button is visible only while a video is picked; a null pick hides it again.
        findViewById<QMUIAlphaImageButton>(ViewIds.ibPickerVideo)!!.visibility = if (selectedMedia != null) View.VISIBLE else View.GONE
    }

    private fun openEditor() {
        when (flag) {
            0 -> {
                CompressActivity.start(this, selectedMedia)
                finish()
            }

            1 -> {
                ExtractionAudioActivity.start(this, selectedMedia)
                finish()
            }

            else -> {
                EditActivity.start(this, flag, selectedMedia)
                // Every branch finishes the picker, so going back from the tool skips this screen.
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_picker_video
    }
}
