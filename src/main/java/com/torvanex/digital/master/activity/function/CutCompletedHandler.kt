/*
 * Runs on the UI thread after a successful time cut and chooses the next stage for the cut file.
 */
package com.torvanex.digital.master.activity.function

internal class CutCompletedHandler(private val callback: CutTimeCallback) : Runnable {
    override fun run() {
        // Any filter index other than 0 counts as another edit, and the result is kept on the
        // activity. For example, index 2 sends the file to exportWithEffects, while index 0 sends
        // it to saveVideo.
        callback.activity.hasOtherEdits = callback.activity.filterAdapter.selectedIndex != 0
        if (callback.activity.hasOtherEdits) {
            callback.activity.exportWithEffects(callback.outputPath)
        } else {
            callback.activity.saveVideo(callback.outputPath)
        }
    }
}
