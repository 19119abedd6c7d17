/*
 * Listens for the editor run that draws the captured image onto the video. The temporary image at
 * renderTask.bitmapPath is deleted on both outcomes. Failure also deletes the partial output and
 * posts MergeFailedNotifier. Success deletes the source video unless it is the original media,
 * then posts MergeCompletedHandler.
 */
package com.torvanex.digital.master.activity.function

import com.torvanex.digital.master.utils.FileUtils
import VideoHandle.OnEditorListener

class MergeCallback internal constructor(internal val renderTask: RenderVideoTask, internal val outputPath: String)
    : OnEditorListener {

    override fun onFailure() {
        println("mergeImage---onFailed()")
        FileUtils.deleteFile(outputPath)
        FileUtils.deleteFile(renderTask.bitmapPath)
        // The activity is reached through renderTask.saveTask, because this callback holds no
        // direct reference to it.
        renderTask.saveTask.activity.runOnUiThread(MergeFailedNotifier(this))
    }

    override fun onProgress(progress: Float) {}

    override fun onSuccess() {
        println("mergeImage---onSuccess()")
        FileUtils.deleteFile(renderTask.bitmapPath)
        // Remove the intermediate video unless it is the original media
        if (renderTask.saveTask.videoPath != renderTask.saveTask.activity.mediaModel.path) {
            FileUtils.deleteFile(renderTask.saveTask.videoPath)
        }
        renderTask.saveTask.activity.runOnUiThread(MergeCompletedHandler(this))
    }
}
