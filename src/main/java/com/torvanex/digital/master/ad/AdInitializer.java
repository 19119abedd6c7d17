/*
 * Starts the ad SDK once and hands out its manager. initialize must run before getAdManager, which
 * throws while the static flag is still false. Each getAdManager call also reapplies the
 * direct-download network types, and AdConfig.adsBlocked chooses which set is passed.
 */
package com.torvanex.digital.master.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdInitializer {

    /**
     * Set only after TTAdSdk.init returns, so if init throws the flag stays false and a later
     * initialize call tries again.
     */
    private static boolean initialized = false;

    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(AdConfig.getAppId())
                .useTextureView(true)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(true)
                .needClearTaskReset()
                .build();
    }

    private static void initSdk(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, buildConfig());
            initialized = true;
        }
    }

    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        TTAdManager adManager = TTAdSdk.getAdManager();
        // Network types on which direct downloads are allowed
        if (!AdConfig.adsBlocked) {
            adManager.setDirectDownloadNetworkType(4, 5, 3);
        } else {
            adManager.setDirectDownloadNetworkType(2);
        }
        return adManager;
    }

    public static void initialize(Context context) {
        initSdk(context);
    }
}
