/*
 * Global ad switches and slot ids held in static fields; adsBlocked is set from the launcher's
 * server config, and interstitialCount cycles from 0 past interstitialCycle so an interstitial
 * shows on one call in every interstitialCycle + 1.
 */
package com.torvanex.digital.master.ad;

public class AdConfig {

    public static boolean adsEnabled = true;
    public static boolean adsBlocked = false;


    public static int interstitialCycle = 5;
    public static int interstitialCount = 0;

    public static String getAppId(){
        return "YOUR_PANGLE_APP_ID";
    }

    public static String getBannerCodeId() {
        return "YOUR_BANNER_CODE_ID";
    }
    public static String getInterstitialCodeId() {
        return "YOUR_INTERSTITIAL_CODE_ID";
    }

    public static String getSplashCodeId() {
        return "YOUR_SPLASH_CODE_ID";
    }

    public static String getFullScreenCodeId() {
        return "YOUR_FULL_SCREEN_CODE_ID";
    }
}
