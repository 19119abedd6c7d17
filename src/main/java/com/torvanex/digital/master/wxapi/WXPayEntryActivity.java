/*
 * Receives the intent WeChat returns after a payment request. handleIntent decodes it into onResp,
 * which passes the result to WechatPayTools, and the activity then finishes without showing
 * anything.
 */
package com.torvanex.digital.master.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torvanex.digital.master.loginAndVip.wechatpay.WechatPayTools;

// WeChat answers the payment (PayReq) here
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The result goes to WechatPayTools with no check for a waiting handler, unlike the login
        // entry.
        WechatPayTools.onResp(resp);
        finish();
    }
}
