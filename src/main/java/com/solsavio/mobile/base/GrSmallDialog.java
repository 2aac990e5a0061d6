package com.solsavio.mobile.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import com.solsavio.mobile.log.Log;
import com.solsavio.statistics.util.Util;

/**
 * Base of the SDK's small (not full-screen) dialogs: the same template as GrDialog
 * (bindLayout, then initView, then updata; updata runs again on each later show), sized by
 * onStart(double, double) and, after setOnOutSideListener, sending outside touches to
 * onTouchOutside.
 */
public abstract class GrSmallDialog extends Dialog implements GrRequestCallback, View.OnClickListener {
    private Activity activity;
    private View currentView;
    private boolean isInit = true;
    private boolean outSideListen = false;

    public GrSmallDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public GrSmallDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    protected abstract View bindLayout(LayoutInflater inflater, Bundle savedInstanceState);

    protected abstract void initView(View view);

    protected abstract void updata(View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = bindLayout(layoutInflater, savedInstanceState);
        setContentView(currentView);
        initView(currentView);
        updata(currentView);
        Util.applyDialogCompat(this);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Sizes the window to the given fractions of the screen's width and height.
     *
     * @return this, so setOnOutSideListener can be chained
     */
    protected GrSmallDialog onStart(double widthRatio, double heightRatio) {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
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
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(getContext()).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        return x < -slop || y < -slop
                || x > decorView.getWidth() + slop || y > decorView.getHeight() + slop;
    }

    @Override
    public void dismiss() {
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

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isInit = false;
    }

    @Override
    public void show() {
        super.show();
        if (!isInit) {
            updata(currentView);
        }
    }
}
