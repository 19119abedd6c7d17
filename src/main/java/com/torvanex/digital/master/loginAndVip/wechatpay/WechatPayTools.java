/*
 * Places an app payment order with the pay service and passes the prepaid order to the WeChat SDK.
 * On a background thread it signs the order fields and posts them. When the service answers with a
 * prepay id, it signs a PayReq and sends it. The callback waits in static state until onResp maps
 * WeChat's answer onto it. Network errors take the retry path; other failures report onPayFailed
 * on the UI thread.
 */
package com.torvanex.digital.master.loginAndVip.wechatpay;

import android.app.Activity;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torvanex.digital.master.Url;
import com.torvanex.digital.master.util.Md5Utils;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WechatPayTools {

    /**
     * The most recent non-null order, reused when a call passes a null model.
     */
    private static WechatModel lastModel;
    /**
     * Only one callback waits at a time: a newer order replaces it, and onResp clears it after one
     * answer.
     */
    private static IWechatPayCallback payCallback;

    /**
     * Asks the pay service for an order and hands it to WeChat; a null model means the last order again.
     */
    public static void wechatPayUnifyOrder(Activity activity, String appId, String mchId, String key,
                                           WechatModel model, IWechatPayCallback callback) {
        if (model != null) {
            lastModel = model;
        }
        // The order is captured before the thread starts, so a later call changing lastModel
        // cannot alter this request. If no order was ever given, it is null; reading it fails into
        // the general catch, which reports onPayFailed.
        final WechatModel order = lastModel;
        new Thread(() -> {
            try {
                // The same nonce goes into both the order and the PayReq below.
                String nonce = Long.toHexString(System.nanoTime());
                TreeMap<String, String> params = new TreeMap<>();
                params.put("appid", appId);
                params.put("mch_id", mchId);
                params.put("out_trade_no", order.getOutTradeNo());
                params.put("total_fee", order.getTotalFee());
                params.put("body", order.getBody());
                params.put("notify_url", order.getNotifyUrl());
                params.put("trade_type", "APP");
                params.put("nonce_str", nonce);
                // The argument is evaluated before put, so the signature covers every other field
                // but not sign itself.
                params.put("sign", sign(params, key));
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
                Request request = new Request.Builder().url(Url.getWechatPayUrl() + "pay/unifiedorder").post(form.build()).build();
                Map<?, ?> answer;
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    answer = new Gson().fromJson(response.body().string(), Map.class);
                }
                // A SUCCESS return_code and a prepay_id are both required; anything else counts as
                // a failure.
                if ("SUCCESS".equals(answer.get("return_code")) && answer.get("prepay_id") != null) {
                    PayReq req = new PayReq();
                    req.appId = appId;
                    req.partnerId = mchId;
                    req.prepayId = (String) answer.get("prepay_id");
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = nonce;
                    // The timestamp is in seconds since the epoch.
                    req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                    TreeMap<String, String> payParams = new TreeMap<>();
                    payParams.put("appid", req.appId);
                    payParams.put("partnerid", req.partnerId);
                    payParams.put("prepayid", req.prepayId);
                    payParams.put("package", req.packageValue);
                    payParams.put("noncestr", req.nonceStr);
                    payParams.put("timestamp", req.timeStamp);
                    req.sign = sign(payParams, key);
                    // The callback is stored before sendReq so that onResp can find it when the
                    // answer arrives.
                    payCallback = callback;
                    WXAPIFactory.createWXAPI(activity, appId).sendReq(req);
                } else {
                    activity.runOnUiThread(callback::onPayFailed);
                }
            } catch (IOException e) {
                // The call and the body read throw IOException, which takes the retry path instead
                // of failure.
                activity.runOnUiThread(callback::continueUnifyOrder);
            } catch (Exception e) {
                activity.runOnUiThread(callback::onPayFailed);
            }
        }).start();
    }

    // WeChat's MD5 signature: sorted non-empty k=v pairs, then &key=
    private static String sign(TreeMap<String, String> params, String key) {
        // Example: {appid=a, body=, mch_id=m} with key k gives "appid=a&mch_id=m&key=k", and its
        // MD5 hex is uppercased; TreeMap supplies the ascending key order.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null && !e.getValue().isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return Md5Utils.md5(sb.append("key=").append(key).toString()).toUpperCase();
    }

    // Called by wxapi.WXPayEntryActivity with WeChat's pay result
    public static void onResp(BaseResp resp) {
        IWechatPayCallback callback = payCallback;
        // The callback is cleared before dispatch, so each order's result is delivered once; a
        // response with no waiting callback is dropped.
        payCallback = null;
        if (callback == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            callback.onPaySuccess();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onPayCancel();
        } else {
            callback.onPayFailed();
        }
    }
}
