/*
 * Receives the pay request's code and message and hands them to PayCallbackRunnable on the UI
 * thread.
 */
package com.torvanex.digital.master.loginAndVip.ui

import com.torvanex.digital.master.loginAndVip.wechatpay.OnRequestListener

class VipPayCallbackListener(val activity: VipActivity, val orderNo: String) : OnRequestListener {

    override fun onCallback(code: Int, message: String) {
        activity.runOnUiThread(PayCallbackRunnable(this@VipPayCallbackListener, code, message))
    }

}
