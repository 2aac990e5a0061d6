/*
 * Click listener for the floating button: it reports behaviour 16, then shows the
 * GrFloatMenuDialog for the Activity when getInstance returns a dialog.
 */
package com.solsavio.mobile.floatView.onlistener;

import android.app.Activity;
import android.view.View;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.dialog.GrFloatMenuDialog;

/**
 * 悬浮窗菜单栏点击监听类
 */
public class GrFloatMenuOnClick implements View.OnClickListener {
    private Activity activity;

    public GrFloatMenuOnClick( Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        GrAPI.getInstance().grUploadSDKBehavior(activity, 16);
        if (GrFloatMenuDialog.getInstance(activity) != null) {
            GrFloatMenuDialog.getInstance(activity).show();
        }
    }

}
