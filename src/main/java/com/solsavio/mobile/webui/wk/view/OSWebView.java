/*
 * Wraps the platform WebView behind IWebView: defaultSetting configures it, and setupClient
 * installs the clients that route navigation, resource loading, page completion, progress, alerts
 * and file picking. Navigation goes to BasicPlugin and then openUrlHandler, resources to
 * loadResHandler, and finished pages to pageDoneHandler; each handler is optional and is read at
 * call time. File-chooser callbacks are stored here and exposed through getters, while the picked
 * image comes back to the owning WebActivity. dispose tears the view down and leaves it unusable.
 */
package com.solsavio.mobile.webui.wk.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.solsavio.mobile.webui.activity.WebActivity;
import com.solsavio.mobile.webui.handler.LoadResHandler;
import com.solsavio.mobile.webui.handler.OpenUrlHandler;
import com.solsavio.mobile.webui.handler.PageDoneHandler;
import com.solsavio.mobile.webui.response.ResResponse;
import com.solsavio.mobile.webui.wk.IWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OSWebView extends WebView implements IWebView {
	private static final String TAG = "solsavio";
	/**
	 * Request codes for startActivityForResult: WebActivity receives the picked image under 1 for
	 * the single-Uri callback and under 2 for the Uri-array callback.
	 */
	private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 1;
	private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 2;
	private WebActivity context;
	private ProgressBar loadingBar;

	// android 5.0以下使用
	private ValueCallback<Uri> uploadMessage;
	// android 5.0以上使用
	private ValueCallback<Uri[]> uploadCallbackAboveL;

	private LoadResHandler loadResHandler;
	private OpenUrlHandler openUrlHandler;
	private PageDoneHandler pageDoneHandler;

	private WebViewJsInterface webViewJsInterface;

	public static OSWebView create(WebActivity ctx) {
		return new OSWebView(ctx);
	}

	/**
	 * The WebView itself is built on the application context, while the activity is kept in
	 * context for dialogs, startActivity and runOnUiThread, which need an activity.
	 */
	private OSWebView(WebActivity ctx) {
		super(ctx.getApplicationContext(), null);

		context = ctx;
	}

	@Override
	public String getKitName() {
		return "os";
	}

	@Override
	public void setupClient() {
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					if (BasicPlugin.handle(context, url)) {
						return true;
					}

					if (null != openUrlHandler && openUrlHandler.handle(url)) {
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				view.loadUrl(url); // 使当前webview处理跳转
				return true;// 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				// When loadResHandler returns a ResResponse, its mime type, charset and stream are
				// served in place of the network; a null result or an exception falls back to the
				// default loading.
				if (loadResHandler != null) {
					ResResponse resp = null;
					try {
						resp = loadResHandler.handle(url);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (resp != null) {
						return new WebResourceResponse(resp.getMime(),
								resp.getCharSet(), resp.getInput());
					}
				}

				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if (null != pageDoneHandler) {
					try {
						pageDoneHandler.handle(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress 100 hides the bar; any lower value shows it again and sets it, which
				// fits the 0 to 100 range set by addProgressBar. Nothing happens when no bar was
				// added.
				if (newProgress == 100) {
					if (null != loadingBar
							&& View.INVISIBLE != loadingBar.getVisibility()) {
						loadingBar.setVisibility(View.INVISIBLE);
					}
				} else {
					if (null != loadingBar) {
						if (View.INVISIBLE == loadingBar.getVisibility()) {
							loadingBar.setVisibility(View.VISIBLE);
						}
						loadingBar.setProgress(newProgress);
					}
				}
			}

			// 处理alert弹出框
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Shows the page's alert as a non-cancelable dialog and confirms the JsResult only
				// on OK; returning true tells the WebView not to show its own alert, and the
				// page's script waits until confirm.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Tips:");
				builder.setMessage("  " + message);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				builder.setCancelable(false);
				builder.create().show();
				return true;
			}

			// For Android Version 3.0+
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				// The three openFileChooser overloads carry no @Override; older WebViews find them
				// by signature, and all of them funnel into this two-argument form. While
				// uploadMessage still holds a callback a new request is ignored, and this class
				// never clears it.
				if (uploadMessage != null) // 防止回调多次造成空指针退出
				{
					return;
				}

				uploadMessage = uploadMsg;
				selectImage(RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP);
			}

			// For Android Version < 3.0
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

			// For Android Version 4.1+
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}

			// For Android 5.0+
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Stores the callback and returns true, which means this code owes it a result
				// later; the image picked in the activity comes back under request code 2.
				uploadCallbackAboveL = filePathCallback;
				selectImage(RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP);
				return true;
			}

		});
	}

	@SuppressLint("SimpleDateFormat")
	private void selectImage(int resultCode) {

		// Opens the system image picker on external storage; the result is delivered to
		// WebActivity's onActivityResult with the given code.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		context.startActivityForResult(intent, resultCode);
	}

	@SuppressLint("NewApi")
	@Override
	public void defaultSetting() {
		setBackgroundColor(android.graphics.Color.TRANSPARENT);

		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true); // 打开js支持
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);// 不允许js代码自动打开新的窗口
		webSettings.setSupportMultipleWindows(false);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webSettings.setMediaPlaybackRequiresUserGesture(false); // 允许媒体自动播放
		}
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings
					.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		// Below API 16 the setter is not in the public API, so it is looked up by reflection, and
		// any lookup or call failure is only printed.
		if (Build.VERSION.SDK_INT >= 16) {
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		} else {
			try {
				Class<?> clazz = webSettings.getClass();
				Method method = clazz.getMethod(
						"setAllowUniversalAccessFromFileURLs", boolean.class);
				if (method != null) {
					method.invoke(webSettings, false);// 赋值
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void addJavascriptInterface(final WebViewJsInterface jsInterface) {
		// Keeps the object and exposes it to page scripts under the name AndroidCallBack; the call
		// resolves to WebView's two-argument method, not to this one.
		webViewJsInterface = jsInterface;

		addJavascriptInterface(webViewJsInterface, "AndroidCallBack");
	}

	@Override
	public void setGROnClickListener(OnClickListener l) {
		setOnClickListener(l);
	}

	@Override
	public ValueCallback<Uri> getUploadMessage() {
		return uploadMessage;
	}

	@Override
	public ValueCallback<Uri[]> getUploadCallbackAboveL() {
		return uploadCallbackAboveL;
	}

	@Override
	public WebViewJsInterface getWebViewJsInterface() {
		return webViewJsInterface;
	}

	@Override
	public void setLoadResHandler(LoadResHandler handler) {
		loadResHandler = handler;
	}

	@Override
	public void setOpenUrlHandler(OpenUrlHandler handler) {
		openUrlHandler = handler;
	}

	@Override
	public void setPageDoneHandler(PageDoneHandler handler) {
		pageDoneHandler = handler;
	}

	@Override
	public void noScroll() {
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
	}

	@Override
	public void addProgressBar(ProgressBar bar) {
		loadingBar = bar;

		// The bar is added as a child view, so it draws over the page; a max of 100 matches
		// WebView progress values.
		bar.setMax(100);
		addChild(bar);
	}

	@Override
	public void addChild(View view) {
		addView(view);
	}

	@Override
	public void removeChild(View view) {
		removeView(view);
	}

	@Override
	public void addTo(ViewGroup frame, ViewGroup.LayoutParams layout) {
		setLayoutParams(layout);
		frame.addView(this);
		Log.i(TAG, "添加OSWebview");
	}

	@Override
	public void removeSelf() {
		View view = (View) getParent();
		if (view != null) {
			ViewGroup baseLayout = (ViewGroup) view;
			baseLayout.removeView(this);
		}
	}

	@Override
	public void load(final String url) {
		// Posts loadUrl to the UI thread, so load may be called from any thread; runJS below has
		// no such hop and needs the UI thread.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadUrl(url);
			}
		});
	}

	@Override
	public void runJS(String js) {
		// Runs the script by loading a javascript: URL in the current page; for example
		// runJS("f()") loads javascript:f().
		loadUrl("javascript:" + js);
	}

	@Override
	public void syncCookie() {
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public boolean tryGoBack() {
		// Returns false when there is no history entry, leaving back handling to the caller.
		if (!canGoBack()) {
			return false;
		}

		goBack();
		return true;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void dispose() throws Exception {
		// Teardown order: the bar and this view are detached first, loading stops, scripts are
		// disabled, history and views are cleared, all web storage data is deleted, and destroy
		// comes last because the view must not be used afterwards.
		if (loadingBar != null) {
			removeChild(loadingBar);

			loadingBar = null;
		}

		removeSelf();
		stopLoading();
		getSettings().setJavaScriptEnabled(false);
		clearHistory();
		clearView();
		removeAllViews();
		WebStorage.getInstance().deleteAllData();

		destroy();
	}

	@Override
	public void onResume() {
		// OSWebView 调用 onResume
		super.onResume();
	}

	@Override
	public void onPause() {
		// OSWebView 调用 onPause
		super.onPause();
	}
}
