/*
 * Adds sizing, outside-touch handling and a guarded dismiss to GrCustomDialog. A subclass calls
 * onStart(width, height) to run Dialog.onStart and fix the window to fractions of the screen. It
 * may chain setOnOutSideListener so that onTouchEvent sends touches beyond the window to
 * onTouchOutside instead of the default handling. The empty request and click handlers let
 * subclasses override only what they need.
 */
package com.solsavio.mobile.base;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.solsavio.mobile.log.Log;

/**
 * Base of the SDK's small (not full-screen) dialogs: GrCustomDialog's template, sized by
 * onStart(double, double) and, after setOnOutSideListener, sending outside touches to
 * onTouchOutside.
 */
public abstract class GrSmallDialog extends GrCustomDialog implements GrRequestCallback, View.OnClickListener {
    private boolean outSideListen = false;

    public GrSmallDialog(Activity activity) {
        super(activity);
    }

    public GrSmallDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    /**
     * Sizes the window to the given fractions of the screen's width and height.
     *
     * @return this, so setOnOutSideListener can be chained
     */
    protected GrSmallDialog onStart(double widthRatio, double heightRatio) {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The fractions scale the display's pixel size and are truncated; for example, a width of
        // 1080 × 0.8 gives 864 and a height of 1920 × 0.5 gives 960.
        getWindow().setLayout((int) (dm.widthPixels * widthRatio), (int) (dm.heightPixels * heightRatio));
        return this;
    }

    /**
     * From now on a touch outside the window calls onTouchOutside instead of cancelling.
     */
    public void setOnOutSideListener() {
        outSideListen = true;
    }

    /**
     * Called for a touch outside the window once setOnOutSideListener was called.
     */
    public void onTouchOutside() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true skips Dialog.onTouchEvent, so while listening the default outside-touch
        // cancel never runs.
        if (outSideListen && isOutOfBounds(event)) {
            onTouchOutside();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return true;
        }
        // Only the press is judged; later moves and releases count as inside, so one gesture
        // reaches onTouchOutside at most once.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(getContext()).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        // Coordinates are relative to the window, and a press counts only beyond the decor view
        // plus the slop: with a width of 600 and a slop of 16, x = 620 is outside but x = 610 is
        // not.
        return x < -slop || y < -slop
                || x > decorView.getWidth() + slop || y > decorView.getHeight() + slop;
    }

    @Override
    public void dismiss() {
        // A dismiss on a dialog that is not showing only logs and returns, so Dialog.dismiss is
        // reached only while showing.
        if (!isShowing()) {
            Log.i("solsavio", "isShowing():" + isShowing());
            return;
        }
        Log.i("solsavio", "dismiss:" + this.getClass().getName());
        super.dismiss();
    }

    @Override
    public void onGrRequestFinished(String requestTag, Object object) {

    }

    @Override
    public void onClick(View view) {

    }
}
