package com.torvanex.digital.master.loginAndVip.wechatpay;

/**
 * WechatPayTools reports order errors on the UI thread; pay results come through its onResp.
 */
public interface IWechatPayCallback {
    void onPaySuccess();

    void onPayCancel();

    void onPayFailed();

    // The pay service could not be reached: the caller may ask for the same order again (model null)
    void continueUnifyOrder();
}
