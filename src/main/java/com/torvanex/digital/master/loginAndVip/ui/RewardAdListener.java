package com.torvanex.digital.master.loginAndVip.ui;

/**
 * Callbacks from RewardAdDialog: one for an active VIP, one for dismissal.
 */
public interface RewardAdListener {
    void onVipActive();

    void onDismissed();
}
