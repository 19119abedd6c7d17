/*
 * Posted after a successful filter run; it hands the filtered file to activity.saveVideo.
 */
package com.torvanex.digital.master.activity.function

internal class FilterCompletedHandler(private val callback: FilterCallback) : Runnable {
    override fun run() {
        callback.activity.saveVideo(callback.outputPath)
    }
}
