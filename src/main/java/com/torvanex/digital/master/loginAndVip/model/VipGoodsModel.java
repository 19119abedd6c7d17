/*
 * Describes one purchasable VIP product: identifiers, state, display name, current and original
 * price, and app name. All of these are Strings behind getters and setters. The three constants
 * hold display labels for monthly, yearly and permanent membership tiers.
 */
package com.torvanex.digital.master.loginAndVip.model;

public class VipGoodsModel {
    public static final String MONTH_VIP = "月度会员";
    public static final String YEAR_VIP = "年度会员";
    public static final String FOREVER_VIP = "永久会员";

    /**
     * key and productKey are separate fields, and this class keeps no relation between them.
     */
    private String key;
    private String productState;
    //商品名称
    private String productName;
    //商品现价
    private String productPrice;
    //商品原价
    private String productOriginalPrice;
    //商品id
    private String productKey;
    //应用名称
    private String appName;

    public String getKey() {
        return key;
    }

    public String getProductState() {
        return productState;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductOriginalPrice() {
        return productOriginalPrice;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setProductState(String productState) {
        this.productState = productState;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductOriginalPrice(String productOriginalPrice) {
        this.productOriginalPrice = productOriginalPrice;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
