/*
 * Clears the view's animation, then hides it with GONE so it takes no layout space.
 */
package com.torvanex.digital.master.activity.function

import android.view.View

internal class HideViewTask(private val view: View) : Runnable {
    override fun run() {
        view.clearAnimation()
        view.visibility = View.GONE
    }
}
