/*
 * Lists the user's saved videos or audio files and supports an edit mode for deleting several at
 * once. The "FLAG" argument set by the factory decides the media type, which picks the folder, the
 * empty-state image and which media-store delete is used. loadData can be called before the views
 * exist: it records the request, and lazyLoad runs it once setup finishes. Deletion runs on a
 * background thread that posts each adapter removal and the final UI reset back to the main
 * thread.
 */
package com.torvanex.digital.master.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.torvanex.digital.master.App
import com.torvanex.digital.master.R
import com.torvanex.digital.master.ViewIds
import com.torvanex.digital.master.adapter.MediaWorkAdapter
import com.torvanex.digital.master.base.BaseFragment
import com.torvanex.digital.master.entity.MediaModel
import com.torvanex.digital.master.utils.FileUtils
import com.torvanex.digital.master.utils.MediaUtils
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

class MyWorkFragment : BaseFragment() {

    /**
     * Set at the end of lazyLoad. Until then, loadData only records the request.
     */
    private var viewReady = false
    private var loadRequested = false
    /**
     * Created in lazyLoad. confirmDelete, toggleEditMode and the load callbacks assume lazyLoad
     * has already run.
     */
    private lateinit var adapter: MediaWorkAdapter
    private var isVideo = true

    /**
     * With nothing selected, no dialog appears and the call just flips edit mode back off through
     * toggleEditMode.
     */
    private fun confirmDelete(){
        if(adapter.selectedItems.isEmpty()){
            toggleEditMode()
            return
        }

        QMUIDialog.MessageDialogBuilder(context)
            .setMessage("您确定删除这${adapter.selectedItems.size}项作品吗？")
            .addAction("取消", DismissListener)
            .addAction("确定") { dialog, _ ->
                dialog.dismiss()

                showLoading("")
                // Taken on the main thread before the worker starts, so the worker has an activity
                // to use even though it cannot call requireActivity safely itself.
                val activity = requireActivity()

                val runnable: Runnable = object: Runnable{
                    override fun run() {
                        // For each selected item, the file is deleted and its media-store entry is
                        // removed according to isVideo. The adapter removal is posted to the UI
                        // thread because the adapter must only be changed there.
                        for (model in adapter.selectedItems) {
                            FileUtils.deleteFile(model.path)
                            if(isVideo){
                                // 这里需要删除系统媒体库中的数据
                                MediaUtils.deleteVideo(activity, model.path)
                            }else{
                                MediaUtils.deleteAudio(activity, model.path)
                            }
                            activity.runOnUiThread {
                                adapter.remove(model)
                            }
                        }
                        activity.runOnUiThread {
                            // The fragment may have been detached while files were being deleted.
                            // Without this check, the UI reset would touch a missing context and
                            // views.
                            if (!isAdded) return@runOnUiThread
                            dismissLoading()
                            Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show()
                            // Leaving edit mode and hiding the delete button here puts the screen
                            // back in browse mode after a delete.
                            adapter.isEditMode = false
                            (getCachedView(ViewIds.ib_my_work_delete) as QMUIAlphaImageButton).visibility = View.GONE
                            updateEmptyView()
                        }
                    }
                }
                Thread(runnable).start()
            }
            .show()
    }

    /**
     * The placeholder image is visible only when the list has zero items.
     */
    private fun updateEmptyView() {
        (getCachedView(ViewIds.iv_empty) as ImageView).visibility = if (adapter.itemCount > 0) View.GONE else View.VISIBLE
    }

    override fun lazyLoad() {
        // A missing argument gives null, which is not equal to 1, so the fragment falls back to
        // audio mode.
        isVideo = arguments?.getInt("FLAG") == 1
        adapter = MediaWorkAdapter(
            ArrayList<MediaModel>(),
            isVideo
        )
        (getCachedView(ViewIds.recycler_my_work) as RecyclerView).layoutManager = LinearLayoutManager(context)
        (getCachedView(ViewIds.recycler_my_work) as RecyclerView).adapter = adapter
        // 关闭条目变更动画
        ((getCachedView(ViewIds.recycler_my_work) as RecyclerView).itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)

        (getCachedView(ViewIds.ib_my_work_delete) as QMUIAlphaImageButton).setOnClickListener{
            confirmDelete()
        }

        // Marked ready only after the adapter exists, since loadData's callbacks write to it.
        viewReady = true
        // 如果在视图未完成初始化就调用了loadData，则会拖到初始化之后再进行一次加载
        if(loadRequested){
            loadData()
        }
    }

    fun toggleEditMode() {
        // When the list is empty, this does nothing. The delete button is visible only while edit
        // mode is on.
        if(adapter.itemCount > 0){
            adapter.isEditMode =  !adapter.isEditMode
            (getCachedView(ViewIds.ib_my_work_delete) as QMUIAlphaImageButton).visibility = if(adapter.isEditMode) View.VISIBLE else View.GONE
        }
    }

    /**
     * The request is recorded even when views are not ready. lazyLoad checks this flag and calls
     * loadData again.
     */
    fun loadData() {
        loadRequested = true
        if (viewReady) {
            if (isVideo) {
                (getCachedView(ViewIds.iv_empty) as ImageView).setImageResource(R.mipmap.ic_video_empty)
                loadVideos()
            } else {
                (getCachedView(ViewIds.iv_empty) as ImageView).setImageResource(R.mipmap.ic_audio_empty)
                loadAudios()
            }
        }
    }

    private fun loadAudios() {
        MediaUtils.loadAudioInDir(activity, App.getContext().musicPath, object : MediaUtils.MediaListCallback {
            // Hides the permission prompt, replaces the whole list with the loaded one, then
            // updates the placeholder.
            override fun onLoaded(list: ArrayList<MediaModel>) {
                (getCachedView(ViewIds.empty_view) as QMUIEmptyView).hide()
                adapter.setNewInstance(list)
                updateEmptyView()
            }
        })
    }

    private fun loadVideos() {
        MediaUtils.loadVideosInDir(activity, App.getContext().moviesPath, object : MediaUtils.MediaListCallback {
            override fun onLoaded(list: ArrayList<MediaModel>) {
                (getCachedView(ViewIds.empty_view) as QMUIEmptyView).hide()
                adapter.setNewInstance(list)
                updateEmptyView()
            }
        })
    }

    /**
     * Reuses the empty view as a prompt whose button opens the app's permission settings for the
     * storage group.
     */
    fun showPermissionRequest() {
        (getCachedView(ViewIds.empty_view) as QMUIEmptyView).show(false, "未授予访问存储权限，无法查询我的作品",
            "", "去授权") { XXPermissions.startPermissionActivity(activity, Permission.Group.STORAGE) }
    }

    companion object Factory {
        /**
         * Stores the type under "FLAG", which lazyLoad reads: 1 means video, and 2 means audio.
         */
        private fun createInstance(type: Int): MyWorkFragment {
            val fragment = MyWorkFragment()
            val args = Bundle()
            args.putInt("FLAG", type)
            fragment.arguments = args
            return fragment
        }

        fun newVideoInstance(): MyWorkFragment {
            return createInstance(1)
        }

        fun newAudioInstance(): MyWorkFragment {
            return createInstance(2)
        }
    }

    override fun getLayoutId() = R.layout.fragment_my_video

    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        if (viewCache == null) return
        viewCache!!.clear()
    }

    fun getCachedView(resId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        val id = resId
        var v = viewCache!![id]
        if (v == null) {
            val root = view ?: return null
            v = root.findViewById(resId)
            viewCache!![id] = v
        }
        return v
    }

    /**
     * The cache is cleared with the view so that ids are not mapped to views from the destroyed
     * layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
