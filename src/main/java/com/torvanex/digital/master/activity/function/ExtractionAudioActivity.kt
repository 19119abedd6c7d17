/*
 * Extracts the audio track of the video passed in the launching intent into a temporary mp3 file,
 * then lets the user preview it and save it. initData loads the model, builds the temporary name
 * and path, and starts extraction. On success, the UI thread adds a save button and sets up the
 * player. On failure, it offers a retry that reruns the same command. The play button, seek bar,
 * lifecycle callbacks and a main-looper polling handler all share playback state through
 * playbackPosition and seeking. Saving copies the temporary file into the music directory on a
 * worker thread, and onDestroy deletes the temporary file and releases the player.
 */
package com.torvanex.digital.master.activity.function

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.torvanex.digital.master.App
import com.torvanex.digital.master.R
import com.torvanex.digital.master.entity.MediaModel
import com.torvanex.digital.master.utils.FileUtils
import com.torvanex.digital.master.utils.MediaUtils
import com.torvanex.digital.master.utils.NameUtils
import com.torvanex.digital.master.utils.StickerUtils
import VideoHandle.EpEditor
import VideoHandle.OnEditorListener
import kotlinx.android.synthetic.main.activity_fun_extraction_audio.*
import org.jetbrains.anko.startActivity
import java.io.File

/**
 * 从视频中提取音频
 */
class ExtractionAudioActivity : MediaActivity() {
    /**
     * Assigned only when loadMediaModel succeeds, like outPutPath below.
     */
    private lateinit var outPutName: String
    /**
     * Temporary output location; onDestroy checks isInitialized because it stays unset when the
     * model failed to load.
     */
    private lateinit var outPutPath: String
    /**
     * Playback position in milliseconds where playback resumes; updated on pause, seek release,
     * completion, onPause and by the polling handler.
     */
    private var playbackPosition: Int = 0
    /**
     * True while the user drags the thumb, so the polling handler does not overwrite the dragged
     * progress.
     */
    private var seeking: Boolean = false
    private val handler = PlaybackHandler()
    private val mediaPlayer = MediaPlayer()

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_extraction_audio
    }

    /**
     * Polls on the main looper: each message reads the position and reschedules itself 50 ms later
     * only while playing, so the loop ends on its own at pause or completion and must be restarted
     * by the play button.
     */
    private inner class PlaybackHandler : Handler(Looper.getMainLooper()) {
        private val progressRunnable = Runnable { requestProgressUpdate() }

        /**
         * Request a progress update for the playback seek bar.
         */
        fun requestProgressUpdate() {
            this.sendEmptyMessage(0)
        }

        override fun handleMessage(msg: Message) {
            if (mediaPlayer.isPlaying) {
                playbackPosition = mediaPlayer.currentPosition
                if (!seeking) {
                    seek_bar_audio.progress = playbackPosition
                }
                // About 20 seek bar updates per second of playback.
                this.postDelayed(progressRunnable, 50)
            }
        }
    }

    override fun initData() {
        topBar.setTitle("音频提取")
        topBar.addLeftBackImageButton().setOnClickListener({ v -> doOnBackPressed() })

        // On failure, loadMediaModel has already shown a toast and finished the activity, so no
        // output path is set.
        if (loadMediaModel()) {
            outPutName = "audio_${NameUtils.generateName()}.mp3"
            outPutPath = "${App.getContext().getTempPath()}/$outPutName"
            extractAudio()
        }

        showInterstitialAd()
    }

    private fun extractAudio() {
        // -vn drops the video stream and -acodec mp3 encodes the audio into outPutPath.
        val cmd = arrayOf("-i", mMediaModel.path, "-vn", "-acodec", "mp3", outPutPath)
        EpEditor.execCmd(cmd, 0, object : OnEditorListener {
            override fun onProgress(progress: Float) {

            }

            override fun onSuccess() {
                // Views are touched only after switching to the UI thread.
                runOnUiThread( {
                    // The save button appears only after a successful extraction, so saveOutput
                    // always has an output file to copy.
                    topBar.addRightTextButton("保存", R.id.top_bar_right_text).setOnClickListener { v ->
                        saveWithPermission()
                    }
                    empty_view.show("提取成功~", null)
                    setupPlayer()
                })
            }

            override fun onFailure() {
                runOnUiThread( {
                    // Retry shows the loading state again and writes to the same outPutPath.
                    empty_view.show(false, "提取失败了！", null, "重试", View.OnClickListener { v ->
                        empty_view.show(true, "正在提取...", null, null, null)
                        extractAudio()
                    })
                })
            }
        })
    }

    private fun setupPlayer() {
        ll_audio.visibility = View.VISIBLE
        tv_audio_name.text = outPutName
        // The description shows the source video's duration followed by the extracted file's size.
        tv_audio_des.text = mMediaModel.duration

        tv_audio_des.append("   ")
        tv_audio_des.append(FileUtils.getFormattedFileSize(File(outPutPath)))

        mediaPlayer.setDataSource(outPutPath)
        mediaPlayer.isLooping = false
        mediaPlayer.setOnPreparedListener { seek_bar_audio.max = mediaPlayer.duration }
        // On completion, playback rewinds to 0 and the play icon returns, so the next play starts
        // from the beginning.
        mediaPlayer.setOnCompletionListener {
            btn_play.setImageResource(R.mipmap.ic_play)
            playbackPosition = 0
            seek_bar_audio.progress = playbackPosition
            mediaPlayer.seekTo(playbackPosition)
        }
        mediaPlayer.prepare()

        btn_play.setOnClickListener {
            if (mediaPlayer.isPlaying) {
                playbackPosition = mediaPlayer.currentPosition
                btn_play.setImageResource(R.mipmap.ic_play)
                mediaPlayer.pause()
            } else {
                // Seeking before start honours a position set by the seek bar while paused or
                // saved by onPause.
                mediaPlayer.seekTo(playbackPosition)
                btn_play.setImageResource(R.mipmap.ic_pause)
                mediaPlayer.start()
                // The polling loop stopped when playback paused, so it is restarted here.
                handler.requestProgressUpdate()
            }
        }

        seek_bar_audio.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The label follows every progress change, from a drag or a handler update,
                // treating progress as milliseconds.
                tv_play_time.text = StickerUtils.formatDuration(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seeking = false
                // The dragged position is committed only on release, avoiding a seek for every
                // drag step.
                playbackPosition = seek_bar_audio.progress
                mediaPlayer.seekTo(playbackPosition)
            }
        })
    }

    override fun doOnBackPressed() {
        // The loading state covers both extraction and saving, so back is blocked during either.
        if (empty_view.isLoading()) {
            QMUIDialog.MessageDialogBuilder(this)
                    .setMessage("正在提取或保存中，请稍后！")
                    .addAction("确定", QMUIDialogAction.ActionListener { dialog, _ -> dialog.dismiss() })
                    .show()
        } else {
            super.doOnBackPressed()
        }
    }

    override fun saveOutput() {
        empty_view.show(true, "正在保存...", null, null, null)
        // The temporary file is deleted only after a successful copy, so a failed save keeps it
        // for another try.
        Thread(Runnable {
            val musicPath = "${App.getContext().getMusicPath()}/$outPutName"
            if (FileUtils.copyFile(outPutPath, musicPath)) {
                FileUtils.deleteFile(outPutPath)
                MediaUtils.scanFile(this@ExtractionAudioActivity, musicPath)
                runOnUiThread {
                    Toast.makeText(this@ExtractionAudioActivity, "保存成功~", Toast.LENGTH_SHORT).show()
                    finish()
                }
            } else {
                runOnUiThread { empty_view.show("保存失败了！", "请检查视频是否有误！") }
            }
        }).start()
    }

    override fun onDestroy() {
        // The check avoids an UninitializedPropertyAccessException when the model failed to load.
        if (this::outPutPath.isInitialized) {
            FileUtils.deleteFile(outPutPath)
        }
        // Pending messages are dropped before release so the handler never queries a released
        // player.
        handler.removeCallbacksAndMessages(null)
        mediaPlayer.release()
        super.onDestroy()
    }

    override fun onPause() {
        // The position is saved so onResume can seek back to it.
        playbackPosition = mediaPlayer.currentPosition
        btn_play.setImageResource(R.mipmap.ic_play)
        if (mediaPlayer.isPlaying) mediaPlayer.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mediaPlayer.seekTo(playbackPosition)
    }

    companion object {
        /**
         * A null context is ignored; the model travels under the key that loadMediaModel reads.
         */
        fun start(context: Context?, model: MediaModel?) {
            if (context != null) {
                context.startActivity<ExtractionAudioActivity>("MediaModel" to model)
            }
        }
    }
}
