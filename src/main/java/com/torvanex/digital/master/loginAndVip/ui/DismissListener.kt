package com.torvanex.digital.master.loginAndVip.ui

import com.qmuiteam.qmui.widget.dialog.b
import com.qmuiteam.qmui.widget.dialog.c

internal class DismissListener : c.b {
    override fun a(dialog: b, index: Int) {
        dialog.dismiss()
    }

    companion object {
        val instance: DismissListener = DismissListener()
    }
}
