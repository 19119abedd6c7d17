/*
 * Delayed task that checks the error consumer's order again.
 */
package com.torvanex.digital.master.loginAndVip.ui

class RetryErrorCheckRunnable(private val consumer: VipPayErrorConsumer) : Runnable {
    override fun run() {
        VipActivity.updateVipWithOrder(consumer.activity, consumer.orderNo)
    }

}
