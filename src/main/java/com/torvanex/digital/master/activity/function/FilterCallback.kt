/*
 * Listens for a VideoComposer filter run. Progress is only logged. On completion, sourcePath is
 * deleted unless it is the original media, and FilterCompletedHandler is posted to save
 * outputPath.
 */
package com.torvanex.digital.master.activity.function

import android.widget.Toast
import com.jaltelio.videoeffect.composer.VideoComposer
import com.torvanex.digital.master.utils.FileUtils

class FilterCallback internal constructor(
    internal val activity: EditActivity,
    internal val sourcePath: String,
    internal val outputPath: String
) : VideoComposer.Listener {

    override fun onProgress(progress: Double) {
        // Progress is treated as a fraction, and toInt truncates, so 0.375 logs as 37.
        println("filterVideo---onProgress: " + (progress * 100).toInt())
    }

    override fun onCompleted() {
        println("filterVideo---onCompleted")
        if (sourcePath != activity.mediaModel.path) {
            FileUtils.deleteFile(sourcePath)
        }
        activity.runOnUiThread(FilterCompletedHandler(this))
    }

    override fun onFailed(exception: Exception) {
        println("filterVideo---onFailed()")
        // Here the cleanup and the toast run inside this callback itself rather than being posted
        // through runOnUiThread.
        activity.dismissLoading()
        FileUtils.deleteFile(outputPath)
        Toast.makeText(activity, "视频导出失败！", Toast.LENGTH_SHORT).show()
    }
}
