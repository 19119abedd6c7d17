/*
 * Response envelope with a status code, a message and a list of VipGoodsModel entries; it has
 * getters only.
 */
package com.torvanex.digital.master.loginAndVip.model;

import java.util.List;

public class VipConfigModel {

    private int code;
    private String msg;
    private List<VipGoodsModel> obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<VipGoodsModel> getObj() {
        return obj;
    }
}
