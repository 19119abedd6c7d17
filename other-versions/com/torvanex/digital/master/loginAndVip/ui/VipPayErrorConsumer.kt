/*
 * Reacts to a failed order check for orderNo by checking again after one second while
 * VipActivity's try counter is above zero. Once the tries run out, it marks the current user as
 * VIP with the selected type, sets openVipFaild, and passes that user to onVipOpenSuccess.
 */
package com.torvanex.digital.master.loginAndVip.ui

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.torvanex.digital.master.ViewIds
import com.torvanex.digital.master.loginAndVip.model.User
import com.torvanex.digital.master.util.UserManager
import com.torvanex.digital.master.util.VipTypeUtils
import h.a.a.e.c

class VipPayErrorConsumer(val activity: VipActivity, val orderNo: String) : c<Throwable> {
    override fun a(e: Throwable) {
        activity.hideLoading()
        // Check the order again after a second while attempts remain
        if (VipActivity.getTries(activity) > 0) {
            // Decrementing before posting bounds the retries: with 3 tries left, at most three
            // more checks run before the fallback.
            VipActivity.setTries(activity, VipActivity.getTries(activity) - 1)
            (activity.findCachedViewById(ViewIds.topBar) as QMUITopBarLayout).postDelayed(RetryErrorCheckRunnable(this@VipPayErrorConsumer), 1000L)
        } else {
            activity.hideLoading()

            val user: User = UserManager.getInstance().curUser
            user.isVip = 1
            user.vipType = VipTypeUtils.getVipCode(VipActivity.getCurVipType(activity))
            user.orderNo = orderNo
            user.openVipFaild = true

            VipActivity.onVipOpenSuccess(activity, user)
        }
    }
}
