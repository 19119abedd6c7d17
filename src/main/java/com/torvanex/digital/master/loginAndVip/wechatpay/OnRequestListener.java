package com.torvanex.digital.master.loginAndVip.wechatpay;

/**
 * Single callback taking an int and a string result.
 */
public interface OnRequestListener {
    void onCallback(int i, String str);
}
