/*
 * Mutable bean of account and VIP data for one user: identity, contact and verification fields,
 * timestamps, VIP status, order and login details, each reached through a getter and setter pair.
 * Apart from isVip and openVipFaild, every value is a String, so dates, flags and counts come in
 * and go out as text and no parsing happens here. Nothing is checked or derived, and each setter
 * simply replaces its field.
 */
package com.torvanex.digital.master.loginAndVip.model;

public class User {

    /**
     * An int rather than a boolean, so it can hold more than two values; it stays 0 until setIsVip
     * runs.
     */
    private int isVip;
    // 用户vip到期时间
    private String vipDeadline;
    /**
     * Held as text like vipDeadline, and no link between the two is kept here.
     */
    private String vipDay;
    private String remark;
    private String appid;
    private String username;
    /**
     * Stored and returned exactly as set, with no hashing or masking in this class.
     */
    private String password;
    private String email;
    /**
     * A verification state held as a String, not a boolean, so any text is accepted;
     * mobilePhoneNumberVerified works the same way.
     */
    private String emailVerified;
    private String mobilePhoneNumber;
    /**
     * Also text, so this flag may arrive as any string.
     */
    private String isOldUser;
    /**
     * updateDate and createDate are plain strings with no format checked here.
     */
    private String updateDate;
    private String mobilePhoneNumberVerified;
    private String createDate;
    private String nickName;
    private String state;
    private String fromType;
    // 订单号
    private String orderNo;
    // 用户购买vip的类型
    private String vipType;
    private String loginType;

    /**
     * Defaults to false and is the only field whose getter has the is-prefix form, isOpenVipFaild.
     */
    private boolean openVipFaild;//vip开通失败窗口

    public boolean isOpenVipFaild() {
        return openVipFaild;
    }

    public void setOpenVipFaild(boolean openVipFaild) {
        this.openVipFaild = openVipFaild;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getVipDeadline() {
        return vipDeadline;
    }

    public String getVipDay() {
        return vipDay;
    }

    public String getRemark() {
        return remark;
    }

    public String getAppid() {
        return appid;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailVerified() {
        return emailVerified;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public String getIsOldUser() {
        return isOldUser;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getMobilePhoneNumberVerified() {
        return mobilePhoneNumberVerified;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getNickName() {
        return nickName;
    }

    public String getState() {
        return state;
    }

    public String getFromType() {
        return fromType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getVipType() {
        return vipType;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setVipDeadline(String vipDeadline) {
        this.vipDeadline = vipDeadline;
    }

    public void setVipDay(String vipDay) {
        this.vipDay = vipDay;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailVerified(String emailVerified) {
        this.emailVerified = emailVerified;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public void setIsOldUser(String isOldUser) {
        this.isOldUser = isOldUser;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setMobilePhoneNumberVerified(String mobilePhoneNumberVerified) {
        this.mobilePhoneNumberVerified = mobilePhoneNumberVerified;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setState(String state) {
        this.state = state;
    }
}
