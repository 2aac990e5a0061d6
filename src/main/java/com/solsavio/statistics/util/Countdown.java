/*
 * Runs a 60-second countdown on a button: a background thread makes it unclickable, posts the
 * remaining seconds to the UI thread once a second, then restores its label and clickability.
 */
package com.solsavio.statistics.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

public class Countdown {
	private int countnumber = 60;
	private Activity activity;
	private Button textview;

	public Countdown(Context context, Button getcode) {
		// The context must be an Activity, because every button update is posted through
		// runOnUiThread; any other Context throws ClassCastException here.
		activity = (Activity) context;
		textview = getcode;

	}

	class Countthread extends Thread {
		@Override
		public void run() {
			textview.setClickable(false);
			while (countnumber > 0) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						textview.setText(countnumber + "");
					}
				});
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				countnumber--;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					textview.setText("获取验证码");
					textview.setClickable(true);
				}
			});
		}
	};
}
