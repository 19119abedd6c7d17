package com.torvanex.digital.master.activity.function

import com.torvanex.digital.master.utils.FileUtils
import d.e_2

class CutTimeCallback internal constructor(internal val activity: EditActivity, internal val outputPath: String) : e_2 {
    override fun b() {
        println("cutTime---onFailed()")
        FileUtils.deleteFile(outputPath)
        activity.runOnUiThread(CutFailedNotifier(this))
    }

    override fun a(progress: Float) {}

    override fun onSuccess() {
        println("cutTime---onSuccess()")
        activity.runOnUiThread(CutCompletedHandler(this))
    }
}
