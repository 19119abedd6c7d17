/*
 * Listens for a time-cut run by the VideoHandle editor and forwards the outcome to the UI thread,
 * posting CutFailedNotifier on failure and CutCompletedHandler on success.
 */
package com.torvanex.digital.master.activity.function

import com.torvanex.digital.master.utils.FileUtils
import VideoHandle.OnEditorListener

class CutTimeCallback internal constructor(internal val activity: EditActivity, internal val outputPath: String) : OnEditorListener {
    override fun onFailure() {
        println("cutTime---onFailed()")
        // The partial output is removed before the notifier is posted, so no half-written file is
        // left at outputPath.
        FileUtils.deleteFile(outputPath)
        activity.runOnUiThread(CutFailedNotifier(this))
    }

    override fun onProgress(progress: Float) {}

    override fun onSuccess() {
        println("cutTime---onSuccess()")
        activity.runOnUiThread(CutCompletedHandler(this))
    }
}
