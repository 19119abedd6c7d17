package com.torvanex.digital.master.loginAndVip.wechatpay;

/**
 * Public fields for a WeChat user profile reply or its error.
 */
public class WechatUserInfo {

    public String openid;
    public String nickname;
    public String headimgurl;

    public String errcode;
    public String errmsg;
}
