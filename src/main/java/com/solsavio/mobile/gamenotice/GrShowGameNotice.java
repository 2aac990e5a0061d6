/*
 * Stores the activity and, when one is given, the login listener in the shared static slot on
 * SolsaVioCallBackListener, then starts login through GrControlCenter right away; no notice is
 * drawn first.
 */
package com.solsavio.mobile.gamenotice;

import android.app.Activity;

import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.GrControlCenter;

/**
 * 游戏公告入口：设置登录回调后直接发起登录
 */
public class GrShowGameNotice {

	private Activity activity;
	private static GrShowGameNotice instance;

	public static GrShowGameNotice getInstance() {
		if (instance == null) {
			instance = new GrShowGameNotice();
		}

		return instance;
	}

	public void show(Activity context, SolsaVioCallBackListener.OnLoginProcessListener listener) {
		this.activity = context;
		// A null listener keeps whatever listener was registered before, so repeated calls can
		// pass null to reuse it.
		if (listener != null) {
			SolsaVioCallBackListener.onLoginProcessListener = listener;
		}

		doLoginAfterShowNotice();
	}

	public void doLoginAfterShowNotice() {

		GrControlCenter.getInstance().login(activity, false, "");

	}

}
