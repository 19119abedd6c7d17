package com.torvanex.digital.master.activity.function

import com.torvanex.digital.master.App
import com.torvanex.digital.master.utils.NameUtils
import d.b
import d.c
import d.d_2

internal class RenderVideoTask(val saveTask: SaveBitmapTask, val bitmapPath: String) : Runnable {
    override fun run() {
        // Draw the captured image over the whole video frame
        val video = d_2(saveTask.videoPath)
        video.a(
            b(
                bitmapPath,
                0,
                0,
                saveTask.activity.mediaModel.width,
                saveTask.activity.mediaModel.height,
                false
            )
        )
        val outputPath = App.getContext().moviesPath + "/video_" + NameUtils.generateName() + ".mp4"
        c.a(
            video,
            c.c_2(outputPath),
            MergeCallback(this, outputPath)
        )
    }
}
