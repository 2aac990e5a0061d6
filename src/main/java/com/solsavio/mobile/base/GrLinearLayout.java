/*
 * Base LinearLayout whose every constructor inflates the subclass's bindLayout view and adds it as
 * a child. It joins the GrGUIConcrete observers while attached to a window and leaves them, by
 * class, on detach. notifyData forwards to GrGUIConcrete, and the listener callbacks are empty
 * defaults for subclasses.
 */
package com.solsavio.mobile.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solsavio.mobile.log.Log;

public abstract class GrLinearLayout extends LinearLayout implements
        GrGUIObserver, GrRequestCallback, View.OnClickListener {

    private Context context;

    protected abstract View bindLayout(LayoutInflater inflater);

    public GrLinearLayout(Context context, android.util.AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public GrLinearLayout(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GrLinearLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * This runs inside the superclass constructor, before the subclass's field initializers run. A
     * subclass's bindLayout therefore cannot rely on its own fields being set.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = bindLayout(inflater);
        super.addView(view);
    }

    @Override
    protected void onAttachedToWindow() {
        Log.i("solsavio", "view onAttachedToWindow:" + this.getClass().getName());
        GrGUIConcrete.addObserver(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.i("solsavio", "view onDetachedFromWindow:" + this.getClass().getName());
        GrGUIConcrete.removeObserver(this.getClass());
        super.onDetachedFromWindow();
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
    public void onClick(View v) {

    }

}
