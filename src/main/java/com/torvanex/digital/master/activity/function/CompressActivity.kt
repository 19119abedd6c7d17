/*
 * Compresses a chosen video to two thirds of its width and height in a temp file and lets the user
 * preview it. It then copies the file under a user-given name into the movies folder. initData
 * loads the media model, builds the temp output path and starts compressVideo. On success,
 * setupEditor wires up the preview and a save button is added, and saveOutput performs the copy.
 * The empty view serves as both progress and error display, and its loading state blocks back
 * navigation. savedPosition carries the playback point across pause and resume, and the temp file
 * is deleted in onDestroy.
 */
package com.torvanex.digital.master.activity.function

import android.content.Context
import android.view.View
import android.widget.Toast
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.torvanex.digital.master.App
import com.torvanex.digital.master.R
import com.torvanex.digital.master.entity.MediaModel
import com.torvanex.digital.master.utils.FileUtils
import com.torvanex.digital.master.utils.MediaUtils
import com.torvanex.digital.master.utils.NameUtils
import kotlinx.android.synthetic.main.activity_fun_compress.*
import org.jetbrains.anko.startActivity
import VideoHandle.OnEditorListener
import VideoHandle.EpVideo
import VideoHandle.EpEditor
import java.io.File

class CompressActivity : MediaActivity() {
    companion object {
        /**
         * The model travels as an intent extra under the key "MediaModel". A null context launches
         * nothing.
         */
        fun start(context: Context?, model: MediaModel?) {
            if (context != null) {
                context.startActivity<CompressActivity>("MediaModel" to model)
            }
        }
    }

    /**
     * Both names are set in initData only when loadMediaModel succeeds.
     */
    private lateinit var outPutPath: String
    private lateinit var outPutName: String
    /**
     * Holds the playback position in milliseconds for seekTo. It is reset to 100 rather than 0
     * after completion or when the paused position is 0.
     */
    private var savedPosition = 100

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_compress
    }

    private fun compressVideo() {
        // output at two thirds of the source dimensions
        val options = EpEditor.OutputOption(outPutPath)
        // Integer division runs first, so a 1080x1920 source gives 720x1280 and a width of 1000
        // gives 333*2 = 666.
        options.setWidth(mMediaModel.width / 3 * 2)
        options.setHeight(mMediaModel.height / 3 * 2)
        val input = EpVideo(mMediaModel.path)
        EpEditor.exec(input, options, object : OnEditorListener {
            override fun onProgress(progress: Float) {
                // ignore out-of-range progress values
                if (progress > 1) {
                    return
                }
                // Progress is a fraction, so 0.42 is shown as 42%.
                runOnUiThread { empty_view.show(true, "正在压缩..." + (progress * 100).toInt() + "%", null, null, null) }
            }

            override fun onFailure() {
                runOnUiThread {
                    // Retry restores the loading state and reruns the whole compression into the
                    // same output path.
                    empty_view.show(false, "压缩失败了！", null, "重试") {
                        empty_view.show(true, "正在压缩...", null, null, null)
                        compressVideo()
                    }
                }
            }

            override fun onSuccess() {
                runOnUiThread {
                    // An output no smaller than the source's sizeV counts as failure, so the temp
                    // file is removed and no save button is added.
                    if (FileUtils.getFileLength(File(outPutPath)) >= mMediaModel.sizeV) {
                        FileUtils.deleteFile(outPutPath)
                        empty_view.show(false, "非常抱歉，此视频好像压缩不成功！", null, null, null)
                    } else {
                        top_bar.addRightTextButton("保存", R.id.top_bar_right_text).setOnClickListener { saveWithPermission() }
                        empty_view.show("压缩成功~", null)
                        setupEditor()
                    }
                }
            }
        })
    }

    private fun setupEditor() {
        et_compress.visibility = View.VISIBLE
        // Prefills the name field with the temp name minus its extension, so compress_abc.mp4
        // becomes compress_abc.
        et_compress.setText(outPutName.substring(0, outPutName.lastIndexOf(".")))
        fl_video.visibility = View.VISIBLE
        video_view.setVideoPath(outPutPath)
        // When playback ends, the play button reappears and the position resets to 100 ms.
        video_view.setOnCompletionListener {
            ib_video_play.visibility = View.VISIBLE
            savedPosition = 100
            video_view.seekTo(savedPosition)
        }
        video_view.seekTo(savedPosition)
        video_view.setOnClickListener {
            if (video_view.isPlaying) {
                video_view.pause()
                ib_video_play.visibility = View.VISIBLE
            } else {
                video_view.start()
                ib_video_play.visibility = View.GONE
            }
        }
        ib_video_play.setOnClickListener {
            video_view.start()
            ib_video_play.visibility = View.GONE
        }
    }

    override fun saveOutput() {
        val newName = et_compress.text.toString()
        // An empty name stops the save with a tip before any loading state is shown.
        if (newName.isEmpty()) {
            showTimedTip(top_bar, "请输入文件名！")
            return
        }
        empty_view.show(true, "正在保存...", null, null, null)
        // The copy runs on a worker thread, and UI updates return through runOnUiThread.
        Thread {
            // Keeps the temp file's extension, so the name clip with compress_abc.mp4 gives
            // moviesPath/clip.mp4.
            val newPath = App.getContext().moviesPath + "/" + newName +
                    outPutName.substring(outPutName.lastIndexOf("."))
            val result = FileUtils.copyFile(outPutPath, newPath)
            if (result) {
                // After a successful copy, the temp file is deleted and the new path is passed to
                // MediaUtils.scanFile.
                FileUtils.deleteFile(outPutPath)
                MediaUtils.scanFile(this, newPath)
                runOnUiThread {
                    Toast.makeText(this, "保存成功~", Toast.LENGTH_SHORT).show()
                    finish()
                }
            } else {
                runOnUiThread{ empty_view.show("保存失败了！", "请检查视频或文件名是否有误！") }
            }
        }.start()
    }

    override fun doOnBackPressed() {
        // While compressing or saving, back shows a notice instead of leaving the screen.
        if (empty_view.isLoading()) {
            QMUIDialog.MessageDialogBuilder(this).apply {
                setMessage("正在压缩或保存中，请稍后！")
                addAction("确定", DismissClickListener)
                show()
            }
        } else {
            super.doOnBackPressed()
        }
    }

    override fun initData() {
        top_bar.setTitle("视频压缩")
        top_bar.addLeftBackImageButton().setOnClickListener { doOnBackPressed() }

        // If loading the model fails, nothing is compressed and outPutPath stays unset, but
        // showInterstitialAd still runs.
        if (loadMediaModel()) {
            // Builds a generated stem plus the source file's extension, taken from its last dot.
            outPutName = "compress_" + NameUtils.generateName() + mMediaModel.name.substring(mMediaModel.name.lastIndexOf("."))
            outPutPath = App.getContext().tempPath + "/" + outPutName
            compressVideo()
        }
        showInterstitialAd()
    }

    override fun onDestroy() {
        // The guard covers the case where loadMediaModel failed and the path was never assigned.
        if (this::outPutPath.isInitialized) FileUtils.deleteFile(outPutPath)
        super.onDestroy()
    }

    override fun onPause() {
        // A position of 0 becomes 100, matching the reset done on completion.
        savedPosition = video_view.currentPosition
        if (savedPosition == 0) {
            savedPosition = 100
        }
        ib_video_play.visibility = View.VISIBLE
        if (video_view.isPlaying) {
            video_view.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Restores the frame saved in onPause, or the initial 100 ms on the first resume.
        video_view.seekTo(savedPosition)
    }
}
