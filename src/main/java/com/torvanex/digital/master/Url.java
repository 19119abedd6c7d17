package com.torvanex.digital.master;

// Addresses of the services; a system property of the same name overrides the string resource
public class Url {

    public static String getBaseUrl() {
        // A system property set at launch or by System.setProperty replaces the resource value.
        return System.getProperty("backend_url", App.getInstance().getString(R.string.backend_url));
    }

    public static String getWechatApiUrl() {
        return System.getProperty("wechat_api_url", App.getInstance().getString(R.string.wechat_api_url));
    }

    /**
     * A path is appended to this value directly, so it must end with a slash.
     */
    public static String getWechatPayUrl() {
        return System.getProperty("wechat_pay_url", App.getInstance().getString(R.string.wechat_pay_url));
    }
}
