/*
 * The last UI step after a successful crop: it closes the dialog, passes the output to
 * MediaUtils.scanFile, shows a success toast, then finishes the activity.
 */
package com.torvanex.digital.master.activity.function

import android.widget.Toast
import com.torvanex.digital.master.utils.MediaUtils

internal class ExportCompletedHandler(private val callback: CropCallback) : Runnable {
    override fun run() {
        callback.activity.dismissDialog()
        MediaUtils.scanFile(callback.activity, callback.outputPath)
        Toast.makeText(callback.activity, "导出成功~", Toast.LENGTH_SHORT).show()
        // finish() comes after the toast and scan, which both use the activity as their context.
        callback.activity.finish()
    }
}
