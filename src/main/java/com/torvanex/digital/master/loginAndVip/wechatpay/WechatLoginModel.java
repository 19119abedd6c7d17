package com.torvanex.digital.master.loginAndVip.wechatpay;

/**
 * Public-field holder for a WeChat OAuth token reply, with errcode and errmsg for failures.
 */
public class WechatLoginModel {

    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;

    public String errcode;
    public String errmsg;
}
