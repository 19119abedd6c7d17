/*
 * Listens for a crop run by the VideoHandle editor: on failure it deletes the partial output and
 * posts ExportFailedNotifier, and on success it deletes sourcePath unless that is the original
 * media, then posts ExportCompletedHandler.
 */
package com.torvanex.digital.master.activity.function

import com.torvanex.digital.master.utils.FileUtils
import VideoHandle.OnEditorListener

class CropCallback internal constructor(
    internal val activity: EditActivity,
    internal val sourcePath: String,
    internal val outputPath: String
) : OnEditorListener {
    override fun onFailure() {
        println("doCrop---onFailed()")
        FileUtils.deleteFile(outputPath)
        // The dialog and toast work is posted through runOnUiThread instead of running inside the
        // listener callback.
        activity.runOnUiThread(ExportFailedNotifier(this))
    }

    override fun onProgress(progress: Float) {}

    override fun onSuccess() {
        println("doCrop---onSuccess()")
        // Remove the intermediate file unless it is the original media
        if (sourcePath != activity.mediaModel.path) {
            FileUtils.deleteFile(sourcePath)
        }
        activity.runOnUiThread(ExportCompletedHandler(this))
    }
}
