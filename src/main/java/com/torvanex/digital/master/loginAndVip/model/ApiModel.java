/*
 * Response envelope with a status code, a message and a User payload; it has getters only.
 */
package com.torvanex.digital.master.loginAndVip.model;

public class ApiModel {

    private int code;
    private String msg;
    private User obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public User getObj() {
        return obj;
    }
}
