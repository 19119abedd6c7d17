/*
 * Starts a WeChat sign-in and passes the result to a one-shot callback. init must run first,
 * because getInstance returns null until then. login stores the callback and sends the request;
 * onResp takes the callback back and reports the code, a cancel or a failure.
 */
package com.torvanex.digital.master.util;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatLogin {

    private static WeChatLogin instance;

    private final IWXAPI api;
    private LoginCallback callback;

    private WeChatLogin(IWXAPI api) {
        this.api = api;
    }

    public static void init(Context context, String appId) {
        // The application context keeps the API from holding on to an activity.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId);
        api.registerApp(appId);
        instance = new WeChatLogin(api);
    }

    public static WeChatLogin getInstance() {
        return instance;
    }

    public void login(LoginCallback callback) {
        // A second login before an answer replaces the first callback, which then never hears
        // back.
        this.callback = callback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    // Called by wxapi.WXEntryActivity with WeChat's answer
    public void onResp(BaseResp resp) {
        LoginCallback cb = callback;
        callback = null;
        if (cb == null) {
            return;
        }
        // Success needs both ERR_OK and an auth response; an OK answer of another kind counts as
        // failure.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            cb.onSuccess(((SendAuth.Resp) resp).code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            cb.onCancel();
        } else {
            cb.onFailure();
        }
    }

    public interface LoginCallback {
        void onSuccess(String code);

        void onCancel();

        void onFailure();
    }
}
