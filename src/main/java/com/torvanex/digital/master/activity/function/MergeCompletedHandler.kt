/*
 * Posted after a successful merge; it passes the merged video to activity.exportVideo.
 */
package com.torvanex.digital.master.activity.function

internal class MergeCompletedHandler(private val callback: MergeCallback) : Runnable {
    override fun run() {
        callback.renderTask.saveTask.activity.exportVideo(callback.outputPath)
    }
}
