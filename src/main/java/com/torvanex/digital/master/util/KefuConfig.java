/*
 * Holds the customer-service QQ number and refreshes it from the backend's config endpoint.
 */
package com.torvanex.digital.master.util;

import com.torvanex.digital.master.loginAndVip.model.AdConfigModel;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;

public class KefuConfig {

    // Customer-service QQ number; the default holds until the backend answers
    public static String qqNumber = "123456789";

    public static void fetchQqNumber() {
        // The request is asynchronous. qqNumber changes only if the answer has the success code
        // and a non-null qq entry; errors are ignored and the current value stays.
        RxHttp.postForm("api/queryConfigByKey").add("key", "qq").asClass(AdConfigModel.class).subscribe(model -> {
            Map<String, String> obj = model.getObj();
            if (model.getCode() == AdConfigModel.SUCCESSCODE && obj != null && obj.get("qq") != null) {
                qqNumber = obj.get("qq");
            }
        }, throwable -> {
        });
    }
}
