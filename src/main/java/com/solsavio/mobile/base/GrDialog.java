/*
 * Base dialog that goes full screen with no title and builds its content from the subclass's
 * bindLayout. In onCreate it then runs initView and updata once. It joins GrGUIConcrete's
 * observers on create and on every show, and leaves them on dismiss. After the window has been
 * attached once, each later show calls updata again, so a reopened dialog refreshes its content.
 */
package com.solsavio.mobile.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.solsavio.mobile.log.Log;
import com.solsavio.statistics.util.Util;

public abstract class GrDialog extends Dialog implements
        GrGUIObserver, GrRequestCallback, View.OnClickListener {
    private Activity activity;
    private View currentView;
    /**
     * Stays true until the window is first attached. On the first show, super.show runs onCreate,
     * which already calls updata, so this flag stops show from calling updata a second time.
     */
    private boolean isInit = true;
    public GrDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public GrDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    protected abstract View bindLayout(LayoutInflater inflater, Bundle savedInstanceState);

    protected abstract void updata(View view);

    protected abstract void initView(View view);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = bindLayout(layoutInflater, savedInstanceState);
        setContentView(currentView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initView(currentView);
        updata(currentView);
        Util.applyDialogCompat(this);
        GrGUIConcrete.addObserver(this);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns early when the dialog is not showing, so a repeated dismiss neither touches the
     * observer list nor reaches super.dismiss. removeObserver is passed the class, not this
     * instance.
     */
    @Override
    public void dismiss() {
        if (!isShowing()) {
            Log.i("solsavio", "isShowing():"+isShowing());
            return;
        }
        Log.i("solsavio", "dismiss:" + this.getClass().getName());
        GrGUIConcrete.removeObserver(this.getClass());
        super.dismiss();
    }

    @Override
    public void notifyData(Object object) {
        GrGUIConcrete.notifyData(object);
    }

    @Override
    public void OnDataUpdate(Object object) {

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
        GrGUIConcrete.addObserver(this);
        if (!isInit) {
            updata(currentView);
        }
    }
}
