/*
 * The second stage after SaveBitmapTask. It builds an EpVideo from saveTask.videoPath, draws the
 * saved PNG at 0,0 sized to mediaModel width and height, and starts EpEditor.exec into a new file,
 * with MergeCallback reporting the result.
 */
package com.torvanex.digital.master.activity.function

import com.torvanex.digital.master.App
import com.torvanex.digital.master.utils.NameUtils
import VideoHandle.EpDraw
import VideoHandle.EpEditor
import VideoHandle.EpVideo

internal class RenderVideoTask(val saveTask: SaveBitmapTask, val bitmapPath: String) : Runnable {
    override fun run() {
        // Draw the captured image over the whole video frame
        val video = EpVideo(saveTask.videoPath)
        video.addDraw(
            EpDraw(
                bitmapPath,
                0,
                0,
                saveTask.activity.mediaModel.width,
                saveTask.activity.mediaModel.height,
                false
            )
        )
        // MergeCallback receives this path so it can delete it on failure or pass it on to
        // exportVideo on success.
        val outputPath = App.getContext().moviesPath + "/video_" + NameUtils.generateName() + ".mp4"
        EpEditor.exec(
            video,
            EpEditor.OutputOption(outputPath),
            MergeCallback(this, outputPath)
        )
    }
}
