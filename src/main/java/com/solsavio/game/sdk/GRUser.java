package com.solsavio.game.sdk;

/**
 * User-account plugin contract. Login results come back through GRSDKListener#onLoginResult, after
 * which GRSDK verifies the token in the background and reports onAuthResult.
 */
public interface GRUser extends GRPlugin {
    int PLUGIN_TYPE = GRConstants.PLUGIN_TYPE_USER;

    /**
     * user login
     * result {@link GRSDKListener#onLoginResult(String)}
     */
    void login();

    void loginCustom(String tjParam);
    /**
     * switch account
     */
    public void switchLogin();

    /**
     * show user account center
     */
    public boolean showAccountCenter();

    /**
     * logout
     */
    void logout();

    /**
     * submit user extra data
     */
    public void submitExtraData(GRUserExtraData extraData);

    /**
     * exit game
     */
    void exit();

    /**
     * post gift code
     */
    void postGiftCode(String value);

    /**
     * real name registration
     */
    public void realNameRegister();

    /**
     *
     * anti addiction
     */
    public void queryAntiAddiction();

    /**
     * report agent
     */
    public void reportAgent(GRAgentReportData reportData);
}
