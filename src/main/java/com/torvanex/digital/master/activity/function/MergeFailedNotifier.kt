/*
 * Posted after a failed merge: it reaches the activity through renderTask.saveTask to dismiss its
 * dialog and show a failure toast.
 */
package com.torvanex.digital.master.activity.function

import android.widget.Toast

internal class MergeFailedNotifier(private val callback: MergeCallback) : Runnable {
    override fun run() {
        callback.renderTask.saveTask.activity.dismissDialog()
        Toast.makeText(callback.renderTask.saveTask.activity, "视频导出失败！", Toast.LENGTH_SHORT).show()
    }
}
