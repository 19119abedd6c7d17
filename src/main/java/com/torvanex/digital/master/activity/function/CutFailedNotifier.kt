/*
 * Posted after a failed time cut: it dismisses the activity's dialog, then shows a short failure
 * toast.
 */
package com.torvanex.digital.master.activity.function

import android.widget.Toast

internal class CutFailedNotifier(private val callback: CutTimeCallback) : Runnable {
    override fun run() {
        callback.activity.dismissDialog()
        Toast.makeText(callback.activity, "视频导出失败！", Toast.LENGTH_SHORT).show()
    }
}
