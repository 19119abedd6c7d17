/*
 * Immutable order handed to WechatPayTools. The trade number, total fee, body text and notify URL
 * go into the unified-order request; it also holds a package name.
 */
package com.torvanex.digital.master.loginAndVip.wechatpay;

public class WechatModel {

    /**
     * Sent as out_trade_no. When WechatPayTools gets a null model it reuses the last order, and
     * this number with it.
     */
    private final String outTradeNo;
    private final String totalFee;
    private final String body;
    private final String packageName;
    private final String notifyUrl;

    public WechatModel(String outTradeNo, String totalFee, String body, String packageName, String notifyUrl) {
        this.outTradeNo = outTradeNo;
        this.totalFee = totalFee;
        this.body = body;
        this.packageName = packageName;
        this.notifyUrl = notifyUrl;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getBody() {
        return body;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
