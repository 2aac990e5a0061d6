/*
 * Provides a base dialog that builds its content in a fixed order and refreshes it when shown
 * again. onCreate drops the title, clears the window background and inflates through the
 * subclass's bindLayout. It then sets that view as content and calls initView and updata on it.
 * show re-runs updata only after the dialog has been attached to a window once, as tracked by
 * isInit, so a show before that relies on the call made in onCreate.
 */
package com.solsavio.mobile.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.solsavio.statistics.util.Util;

/**
 * Base of small wrap-content dialogs that place themselves: the same template as GrDialog
 * (bindLayout, then initView, then updata; updata runs again on each later show).
 */
public abstract class GrCustomDialog extends Dialog {
    private Activity activity;
    private View currentView;
    /**
     * True until onAttachedToWindow first runs; nothing sets it back to true.
     */
    private boolean isInit = true;

    public GrCustomDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public GrCustomDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    protected abstract View bindLayout(LayoutInflater inflater, Bundle savedInstanceState);

    protected abstract void initView(View view);

    protected abstract void updata(View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView below, because the window
        // rejects feature requests once content is added.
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
