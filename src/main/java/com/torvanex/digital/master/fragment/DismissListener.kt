package com.torvanex.digital.master.fragment

import com.qmuiteam.qmui.widget.dialog.b
import com.qmuiteam.qmui.widget.dialog.c

internal object DismissListener : c.b {
    override fun a(
        dialog: b,
        index: Int
    ) {
        dialog.dismiss()
    }
}
