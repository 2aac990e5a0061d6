/*
 * Carries one purchase through the pay flow as a plain mutable bean. The game sets the product,
 * price and role fields first. The order id, discount, paid amount and hide flags are set later
 * from server replies, so one instance is filled in stages. Nothing is validated: unset ints stay
 * 0 and unset strings stay null.
 */
package com.solsavio.game.sdk;

/**
 * Payment parameters given by the game (or by a web page's JSON, whose keys are the field names).
 * orderID, discount, paid_amount and the hide flags are filled from the server's order and
 * pay-mode replies.
 */
public class GRPayParams {

    private int buyNum;
    private int coinNum;
    private String extension;
    /**
     * Price in whole yuan.
     */
    private int price;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vip;

    /**
     * Null until the server's order reply has been copied in, so code that reads it before the
     * order exists sees null.
     */
    private String orderID;
    /**
     * discount and paid_amount are stored as text, and this class does no arithmetic on them.
     */
    private String discount;
    private String paid_amount;
    /**
     * 1 hides the option in the pay dialog.
     */
    private int hideAlipay;
    /**
     * hideWx uses the same value 1 as hideAlipay to hide its option, matching the hideWx argument
     * the Vivo pay dialog takes.
     */
    private int hideWx;
    private int hideUpmp;

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getOrderID() {
        return orderID;
    }

    /**
     * GRSimpleDefaultPay logs this id when it refuses a payment, so set it before pay() is called
     * if the log should show the order.
     */
    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }

    public int getHideAlipay() {
        return hideAlipay;
    }

    public void setHideAlipay(int hideAlipay) {
        this.hideAlipay = hideAlipay;
    }

    public int getHideWx() {
        return hideWx;
    }

    public void setHideWx(int hideWx) {
        this.hideWx = hideWx;
    }

    public void setHideUpmp(int hideUpmp) {
        this.hideUpmp = hideUpmp;
    }
}
