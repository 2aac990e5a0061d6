/*
 * Runs JSON or bitmap downloads on a shared pool of ten threads and reports each result through
 * the class-wide handler. down picks the GrHttpUtil fetch by type, captures the result and
 * GrHttpUtil.totalLength, and posts the callback with the url, result, length and context.
 */
package com.solsavio.mobile.netControl;

import android.content.Context;

import com.solsavio.mobile.base.WeakHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GrDownUtil {

	private static ExecutorService es = Executors.newFixedThreadPool(10);// 开启10线程
	private static WeakHandler handler = new WeakHandler();
	public static final int TYPE_JSON = 0;
	public static final int TYPE_IAMGE = 1;

	public static void down(final Context context, final WeakHandler hanlder,
			final int type, final String url, final OnDownCompelet onDownCompelet) {
		es.execute(new Runnable() {
			@Override
			public void run() {
				final Object result;
				Object obj = null;
				// A type that is neither constant fetches nothing, and the callback still runs
				// with a null result.
				switch (type) {
				case TYPE_JSON:
					obj = GrHttpUtil.getJSON(url, hanlder, context);
					break;
				case TYPE_IAMGE:
					obj = GrHttpUtil.getBitmap(url, hanlder, context);
					break;
				}
				result = obj;
				// totalLength is read on this thread, right after its own download.
				final int length = GrHttpUtil.totalLength.get();
				// The callback is posted through the class-wide handler; the handler passed in
				// only goes to GrHttpUtil.
				handler.post(new Runnable() {
					@Override
					public void run() {
						onDownCompelet.downCompelet(url, result,
								length, context);
					}
				});
			}
		});
	}

	/**
	 * 下载完成回调
	 */
	public interface OnDownCompelet {
		public void downCompelet(String url, Object result, int totalLength,
				Context context);

	}
}
