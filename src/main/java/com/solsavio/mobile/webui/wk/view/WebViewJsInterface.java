package com.solsavio.mobile.webui.wk.view;

/**
 * Calls the web game makes into the SDK. OSWebView registers it as the JavaScript object
 * "AndroidCallBack".
 */
public interface WebViewJsInterface {

    /**
     * Starts a payment with the given order data.
     */
    void pay(String buyNum, String coinNum, String extension, String price, String productId,
             String productName, String productDesc, String roleId, String roleLevel, String roleName,
             String serverId, String serverName, String vip);

    /**
     * Saves the player's role and server.
     */
    void playerInfo(String roleId, String roleName, String serverId, String serverName);

    /**
     * Submits the game's extended role data.
     */
    void grSubmitExtendData(String dataType, String serverID, String serverName, String roleName, String roleLevel,
                            String roleID, String moneyNum, String roleCreateTime, String guildId, String guildName,
                            String guildLevel, String guildLeader, String power, String professionid, String profession,
                            String gender, String professionroleid, String professionrolename, String vip, String money,
                            String orderid);

    /**
     * Opens the QQ customer service at url.
     */
    void grQQOnline(String url);

    /**
     * Opens the 53kf customer service at url.
     */
    void gr53Online(String url);

    /**
     * Opens the login.
     */
    void grLogin();

    /**
     * Logs in again after an automatic login failed.
     */
    void grReLogin();

    /**
     * Logs out.
     */
    void grLogout();

    /**
     * @return the SDK version
     */
    String grSDKVersion();
}
