/*
 * Dismisses the dialog whose action was clicked; one shared companion instance serves any builder
 * needing a plain close action.
 */
package com.torvanex.digital.master.loginAndVip.ui

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal class DismissListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }

    companion object {
        val instance: DismissListener = DismissListener()
    }
}
