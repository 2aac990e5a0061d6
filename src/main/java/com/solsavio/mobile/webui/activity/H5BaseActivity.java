/*
 * Builds the screen shared by the web activities. onCreate inflates the gr_home layout and finds
 * its views by resource name, creates the web view through WKFactory, adds an optional loading bar
 * and attaches the web view with margins for a screen notch. Subclasses then reach the views
 * through the getters, and onDestroy syncs cookies before the activity is torn down.
 */
package com.solsavio.mobile.webui.activity;

import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.webui.wk.IWebView;
import com.solsavio.mobile.webui.wk.WKFactory;
import com.solsavio.statistics.util.ScreenUtils;
import com.solsavio.statistics.util.Util;

public class H5BaseActivity extends WebActivity {
    private static final String TAG = H5BaseActivity.class.getSimpleName();
    private static boolean TBSX5_INIT = false;
    private IWebView webview;
    private ViewGroup frame;
    private View background;
    private ProgressBar dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent window format lets the web view's own content show through the window
        // surface.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // getRes looks up resources by name at runtime, and getIdentifier returns 0 when no
        // resource with that name exists.
        FrameLayout frame = (FrameLayout) LayoutInflater.from(this).inflate(getRes("gr_home", "layout"), null);
        setContentView(frame);
        this.frame = frame;

        dialog = (ProgressBar) findViewById(getRes("gr_h5_reg_req_code_gif_view", "id"));
        background = findViewById(getRes("background", "id"));
        background.setBackgroundResource(GrR.drawable.gr_demo_u16_original);

        // Created only after setContentView and the background lookup, because it is added into
        // the same inflated frame below.
        webview = WKFactory.createWebView(this);
        setLoadingStyle();
        FrameLayout.LayoutParams layoutParams = calculatedWebViewSize();
        webview.addTo(frame, layoutParams);
        webview.noScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy so cookies are synced while the web view still exists.
        getWebview().syncCookie();
        super.onDestroy();
    }

    @Override
    public ViewGroup getFrame() {
        return frame;
    }

    public ProgressBar getProgressBar() {
        return dialog;
    }

    public View getBackground() {
        return background;
    }

    protected final IWebView getWebview() {
        return webview;
    }

    protected void setLoadingStyle() {
        // The loading bar is optional: with no drawable named webview_loadingbar, no bar is added.
        Drawable loadingStyle = getDrawable("webview_loadingbar");
        if (loadingStyle != null) {
            ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            // Layout parameters are in pixels, so the bar is 3 px tall and as wide as its parent.
            bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3));
            bar.setProgressDrawable(loadingStyle);
            webview.addProgressBar(bar);
        }
    }

    public final int getRes(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    /**
     * Returns null when no drawable with that name exists.
     */
    public final Drawable getDrawable(String name) {
        int id = getRes(name, "drawable");
        return id == 0 ? null : ContextCompat.getDrawable(this, id);
    }

    /**
     * 计算webview的size, 主要是考虑屏幕缺口
     */
    private FrameLayout.LayoutParams calculatedWebViewSize() {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The top margin is adjusted only when a notch is reported and the screen is not wider
        // than tall.
        if (ScreenUtils.hasNotchInScreenAtOppo(H5BaseActivity.this) && Util.GetScreenParams.getWidth(H5BaseActivity.this)<=Util.GetScreenParams.getHeight(H5BaseActivity.this)) {
            try {
                String heteromorphism = ScreenUtils.SystemProperties.get("ro.oppo.screen.heteromorphism");
                // The property is split as "x1,y1:x2,y2" and y2 becomes the top margin; for
                // example "0,0:100,80" gives topMargin 80. A null or badly formed value throws, is
                // caught, and leaves the margin at 0.
                String[] NotchInScreenPosition = heteromorphism.split(":");
                String[] NotchInScreenPositionRightBottom =
                        NotchInScreenPosition[1].split(",");
                int height = Integer.valueOf(NotchInScreenPositionRightBottom[1]);
                params.topMargin = height;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }
}
