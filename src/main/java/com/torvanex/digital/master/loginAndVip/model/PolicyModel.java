/*
 * Holds a response's status code, message and privacy-policy content, with constants naming the
 * success, existing-user and error codes.
 */
package com.torvanex.digital.master.loginAndVip.model;

public class PolicyModel {
    public static final int SUCCESSCODE = 200;
    public static final int USEREXISTCODE = 1;//用户已存在
    public static final int ERRORCODE = 0;
    public int code;//200 成功
    public Obj obj;
    public String msg;

    public static class Obj{
        public String privContent;//隐私协议内容
    }
}
