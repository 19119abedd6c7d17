package com.torvanex.digital.master.activity.function

internal class MergeCompletedHandler(private val callback: MergeCallback) : Runnable {
    override fun run() {
        EditActivity.exportVideo(callback.renderTask.saveTask.activity, callback.outputPath)
    }
}
