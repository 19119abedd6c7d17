/*
 * Acts on a pay request's reported code on the UI thread.
 */
package com.torvanex.digital.master.loginAndVip.ui

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.torvanex.digital.master.ViewIds

class PayCallbackRunnable(private val listener: VipPayCallbackListener, private val code: Int, private val message: String) : Runnable {
    override fun run() {
        // Only code 0 leads to the order check; any other code shows message as a tip under the
        // top bar.
        if (code == 0) {
            VipActivity.updateVipWithOrder(listener.activity, listener.orderNo)
        } else {
            listener.activity.hideLoading()
            listener.activity.showTip(listener.activity.findCachedViewById(ViewIds.topBar) as QMUITopBarLayout, message)
        }
    }

}
