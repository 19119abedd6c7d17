package com.torvanex.digital.master.activity.function

import com.qmuiteam.qmui.widget.dialog.b
import com.qmuiteam.qmui.widget.dialog.c

internal object DismissClickListener : c.b {
    override fun a(dialog: b, index: Int) {
        dialog.dismiss()
    }
}
