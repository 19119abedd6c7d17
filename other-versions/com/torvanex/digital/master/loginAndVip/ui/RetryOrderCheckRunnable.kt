/*
 * Delayed task that checks the order again after a non-200 check result.
 */
package com.torvanex.digital.master.loginAndVip.ui

class RetryOrderCheckRunnable(private val consumer: VipPayResultConsumer) : Runnable {
    override fun run() {
        VipActivity.updateVipWithOrder(consumer.activity, consumer.orderNo)
    }

}
