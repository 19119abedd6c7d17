/*
 * Handles the order check response for orderNo. A 200 code takes the server's user object, gives
 * it the stored password and hands it to onVipOpenSuccess. Other codes check again after one
 * second, using the same try counter as VipPayErrorConsumer. When that counter reaches zero, the
 * current user is marked VIP locally with openVipFaild set.
 */
package com.torvanex.digital.master.loginAndVip.ui

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.torvanex.digital.master.ViewIds
import com.torvanex.digital.master.loginAndVip.model.ApiModel
import com.torvanex.digital.master.loginAndVip.model.User
import com.torvanex.digital.master.util.UserManager
import com.torvanex.digital.master.util.VipTypeUtils
import h.a.a.e.c

class VipPayResultConsumer(val activity: VipActivity, val orderNo: String) : c<ApiModel> {
    override fun a(model: ApiModel) {
        activity.hideLoading()
        if (model.code == 200) {
            val user: User = model.obj
            user.password = UserManager.getInstance().curUser.password
            VipActivity.onVipOpenSuccess(activity, user)
        } else {
            // Check the order again after a second while attempts remain
            if (VipActivity.getTries(activity) > 0) {
                VipActivity.setTries(activity, VipActivity.getTries(activity) - 1)
                (activity.findCachedViewById(ViewIds.topBar) as QMUITopBarLayout)
                        .postDelayed(RetryOrderCheckRunnable(this@VipPayResultConsumer), 1000L)
            } else {
                activity.hideLoading()

                val user: User = UserManager.getInstance().curUser
                user.isVip = 1
                // The VIP type comes from the activity's current selection and is turned into a
                // code by VipTypeUtils.
                user.vipType = VipTypeUtils.getVipCode(VipActivity.getCurVipType(activity))
                user.orderNo = orderNo
                user.openVipFaild = true
                VipActivity.onVipOpenSuccess(activity, user)
            }
        }
    }
}
