package com.solsavio.game.sdk;

import com.solsavio.game.sdk.verify.GRToken;

/**
 * Receives the events GRSDK broadcasts. Every registered listener gets each event, and
 * onAuthResult follows onLoginResult once the background token check finishes.
 */
public interface GRSDKListener {
	/**
	 * callback
	 */
	public void onResult(int code, String msg);

	/**
	 * initialized sdk callback.
	 */
	public void onInitResult(GRInitResult initResult);

	/**
	 * login sdk callback.
	 */
	public void onLoginResult(String jsonResult);

	/**
	 * logout callback
	 */
	public void onLogout();

	/**
	 * auth result of the login token
	 */
	public void onAuthResult(GRToken token);

	/**
	 * pay result callback
	 */
	public void onPayResult(GRPayResult payResult);

	/**
	 * permission request result callback
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
