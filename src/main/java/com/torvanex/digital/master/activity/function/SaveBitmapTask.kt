/*
 * The first stage of the overlay export. It captures the preview layout as a bitmap, scales it to
 * the video's size and writes it as a PNG in the temp directory. It then posts RenderVideoTask
 * with that path, and later stages read the activity and videoPath through this task.
 */
package com.torvanex.digital.master.activity.function

import android.graphics.Bitmap
import android.graphics.Matrix
import android.widget.FrameLayout
import com.torvanex.digital.master.App
import com.torvanex.digital.master.ViewIds
import com.torvanex.digital.master.utils.NameUtils
import java.io.File
import java.io.FileOutputStream

internal class SaveBitmapTask(val activity: EditActivity, val videoPath: String) : Runnable {
    override fun run() {
        val originBitmap = NameUtils.viewToBitmap(activity.findViewById<FrameLayout>(ViewIds.previewLayout))
        // Scale the captured layout to the video's dimensions
        val matrix = Matrix()
        // Example: a 540x960 capture for a 1080x1920 video gives factors of 2.0 and 2.0, so the
        // new bitmap comes out at 1080x1920. The 1.0f forces float division; plain Int division
        // would give 0 whenever the bitmap has to shrink.
        val scaleWidth = 1.0f * activity.mediaModel.width / originBitmap.width
        val scaleHeight = 1.0f * activity.mediaModel.height / originBitmap.height
        matrix.postScale(scaleWidth, scaleHeight)
        val bitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.width,
            originBitmap.height, matrix, true)

        println(bitmap.width.toString() + "x" + bitmap.height)
        // The file is named by the current millis. PNG is lossless, so quality 100 does not change
        // the output. The use block closes the stream even if compress throws.
        val path = App.getContext().tempPath + "/" + System.currentTimeMillis() + ".png"
        FileOutputStream(File(path)).use { fos ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        }
        println(path)
        activity.runOnUiThread(RenderVideoTask(this, path))
    }
}
