/*
 * Holds process-wide static slots for game callbacks and the listener types that turn a Message
 * into a callback call. Each listener reads msg.what as the result code. The registration listener
 * also takes msg.obj as registration info, and the login listener routes logout codes to a
 * separate method. The exit-platform listener is a plain interface with no message handling.
 */
package com.solsavio.mobile;

import android.os.Message;

import com.solsavio.mobile.base.NetReturnCode;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.sdk.net.model.RegInfo;

/**
 * 应用回调监听
 * 
 */
public class SolsaVioCallBackListener {
	
	
	/**
	 * Static, so whatever was set last stays registered for the whole process until it is
	 * replaced.
	 */
	public static OnRegisterCallbackListener registerListener;
	public static OnCallbackListener changePasswordListener;
	public static OnLoginProcessListener onLoginProcessListener;
	public static OnExitPlatformListener exitPlatformListener;
	public static OnPayProcessListener onPayProcessListener;
	public static OnCallbackListener logoutListener;
	public static WeakHandler handler;

	/**
	 * 通用回调函数
	 */
	public abstract static class OnCallbackListener extends GrCallBackBaseListener {
		public abstract void callback(int result);

		@Override
		public void handleMessage(Message msg) {
			callback(msg.what);
		}
	}

	/**
	 * 注册回调函数
	 */
	public abstract static class OnRegisterCallbackListener extends GrCallBackBaseListener {
		public abstract void callback(int result, RegInfo info);

		@Override
		public void handleMessage(Message msg) {
			RegInfo regInfo = null;
			// msg.obj may be null, which gives a null info; a non-null obj must be a RegInfo or
			// the cast throws.
			if (msg.obj != null) {
				regInfo = (RegInfo) msg.obj;
			}
			callback(msg.what, regInfo);
		}
	}

	/**
	 * 游戏登录操作后，游戏接收到回调后做的操作
	 */
	public abstract static class OnLoginProcessListener extends GrCallBackBaseListener {
		public abstract void finishLoginProcess(int result);

		public abstract void finishLogoutProcess(int result);

		@Override
		public void handleMessage(Message msg) {
			// -82 和 -81 为登出相关的结果码
			if (msg.what == NetReturnCode.LOGOUT_ACCOUNT_FAIL
					|| msg.what == NetReturnCode.LOGOUT_ACCOUNT_SUCCESS) {
				finishLogoutProcess(msg.what);
			} else {
				finishLoginProcess(msg.what);
			}
		}
	}

	/**
	 * 退出平台回调
	 */
	public interface OnExitPlatformListener {
		void onExitPlatform();
	}

	/**
	 * 游戏支付操作后, 游戏接收到回调后做的操作
	 */
	public abstract static class OnPayProcessListener extends GrCallBackBaseListener {
		public abstract void finishPayProcess(int result);

		@Override
		public void handleMessage(Message msg) {
			finishPayProcess(msg.what);
		}
	}

}
