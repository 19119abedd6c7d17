package com.torvanex.digital.master.activity.function

internal class CutCompletedHandler(private val callback: CutTimeCallback) : Runnable {
    override fun run() {
        EditActivity.setHasOtherEdits(callback.activity, EditActivity.getFilterAdapter(callback.activity).getSelectedPosition() != 0)
        if (EditActivity.hasOtherEdits(callback.activity)) {
            EditActivity.exportWithEffects(callback.activity, callback.outputPath)
        } else {
            EditActivity.startExport(callback.activity, callback.outputPath)
        }
    }
}
