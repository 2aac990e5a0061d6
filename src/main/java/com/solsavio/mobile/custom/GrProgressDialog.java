/*
 * A title-less progress dialog that shows a spinning icon and a line of text on a background,
 * either side by side or stacked. The constructors only record what the caller gives; every unset
 * value stays 0 or null, and onCreate swaps in defaults found by name before it builds the
 * ProgressDialogView. For example, new GrProgressDialog(ctx, theme, "Loading") ends with
 * background gr_progress_black, ring gr_progress_black_ring, text color gr_progress_text and the
 * horizontal layout. As in the sibling dialogs, losing window focus dismisses it and calls
 * GrControlCenter's cancelDialog.
 */
package com.solsavio.mobile.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.log.Log;
import com.solsavio.statistics.util.GrRUtil;

public class GrProgressDialog extends Dialog {

    private static final String TAG = GrProgressDialog.class.getName();
    private String message;
    private int progress;
    private int background;
    private Context context;
    /**
     * This is a color resource id, not an ARGB value, because ProgressDialogView passes it to
     * ContextCompat.getColor.
     */
    private int textColor;
    /**
     * Starts as true, so constructors that take no horizontal flag get the side-by-side layout.
     */
    private boolean isHorizontal=true;

    /**
     * Makes no window changes, so the title and dimming follow the Dialog defaults.
     */
    public GrProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public GrProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        Window win = getWindow();
        win.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wAttrs = win.getAttributes();
        win.setFlags(0,WindowManager.LayoutParams.FLAG_DIM_BEHIND);//清除 FLAG_DIM_BEHIND，背景不变暗
        wAttrs.alpha = 0.95f;
    }

    public GrProgressDialog(Context context) {
        super(context);
        this.context = context;
        Window win = getWindow();
        win.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wAttrs = win.getAttributes();
        wAttrs.alpha = 0.95f;
        win.setFlags(0,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }



    public GrProgressDialog(Context context,int theme,String message) {
        super(context,theme);
        this.context=context;
        Window win = getWindow();
        win.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wAttrs = win.getAttributes();
        win.setFlags(0,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wAttrs.alpha = 0.95f;
        this.message = message;
    }

    public GrProgressDialog(Context context, int theme, String message, int background, int progress, int textColor, boolean horizontal){
        super(context, theme);
        this.context = context;
        Window win = getWindow();
        win.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wAttrs = win.getAttributes();
        win.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wAttrs.alpha = 0.95f;
        this.message = message;
        this.background = background;
        this.progress = progress;
        this.textColor = textColor;
        this.isHorizontal = horizontal;
    }

    /**
     * The same as the seven-argument constructor without textColor, which stays 0 and becomes
     * gr_progress_text in onCreate.
     */
    public GrProgressDialog(Context context, int theme, String message, int background, int progress, boolean horizontal){
        super(context, theme);
        this.context = context;
        Window win = getWindow();
        win.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wAttrs = win.getAttributes();
        win.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wAttrs.alpha = 0.95f;
        this.message = message;
        this.background = background;
        this.progress = progress;
        this.isHorizontal = horizontal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each 0 or null check treats the zero value as unset, so a caller cannot pass 0 to mean
        // no background; the dialog always gets gr_progress_black in that case.
        if(background==0){
            background = GrRUtil.getDrawable(context, "gr_progress_black");
        }

        if(textColor==0){
            textColor = GrRUtil.getColor(context, "gr_progress_text");
        }

        if(progress==0){
            progress = GrRUtil.getDrawable(context, "gr_progress_black_ring");
        }

        if(message==null){
            // GrRUtil.getString returns an int that is used as a string resource id and resolved
            // to text through the Context.
            message = context.getString(GrRUtil.getString(context,"gr_progress_wait"));
        }

        setContentView(new ProgressDialogView(getContext(), background, progress, message, textColor,isHorizontal));
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "onWindowFocusChanged");
        // Gaining focus returns before super and cancelDialog; only focus loss reaches them.
        if(hasFocus){
            return;
        }else{
            if(this.isShowing() && this!=null){
                this.dismiss();
            }
        }
        GrControlCenter.getInstance().cancelDialog();
        super.onWindowFocusChanged(hasFocus);
    }

}
