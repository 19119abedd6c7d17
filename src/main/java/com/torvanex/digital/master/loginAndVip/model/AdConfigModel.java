/*
 * Plain holder for a status code, a message and a map of string settings, with getters and
 * setters; its constants name code values a holder may carry.
 */
package com.torvanex.digital.master.loginAndVip.model;

import java.util.Map;

public class AdConfigModel {

    public static final int ERRORCODE = 0;
    public static final int USEREXISTCODE = 1;//用户已存在
    public static final int SUCCESSCODE = 200;

    private int code;
    private String msg;
    /**
     * Null until setObj is called; no copy is made here.
     */
    private Map<String,String> obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setObj(Map<String, String> obj) {
        this.obj = obj;
    }
}
