/*
 * A square floating-menu dialog whose four entries each report a behavior code through GrAPI and
 * then open another dialog: home, messages, gifts or customer service. onStart sizes the window
 * from the current screen through calDialogSize each time the dialog starts. updata swaps in the
 * title logo when the app metadata value SOLSAVIO_LOGO_SHOW equals 1. getInstance lazily creates
 * one shared instance, and onClick routes taps by comparing the clicked view with the stored
 * fields.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.widget.view.GrGiftDialog;
import com.solsavio.mobile.widget.view.GrHomeDialog;
import com.solsavio.mobile.widget.view.GrMsgDialog;
import com.solsavio.statistics.util.ScreenUtils;
import com.solsavio.statistics.util.Util;

public class GrFloatMenuDialog extends GrSmallDialog {

    private static final String TAG = "GrFloatMenuDialog";

    public GrFloatMenuDialog(Activity activity) {
        super(activity);
    }

    private ImageView logo;
    private ImageView backBtn;
    private ImageView closeBtn;

    private LinearLayout homepage;
    private LinearLayout msg;
    private LinearLayout gift;
    private LinearLayout kf;

    /**
     * Scale used instead of 0.75 when the screen is larger than 5.2 inches but its short side is
     * at most 1080 px.
     */
    private double smallSize = 0.65;

    /**
     * Side length in pixels of the square window; calDialogSize both writes and returns it.
     */
    private int dialogSize;

    private static volatile GrFloatMenuDialog instance = null;

    /**
     * Double-checked locking on the class object; the activity from the first call is kept, and
     * later arguments are ignored.
     */
    public static GrFloatMenuDialog getInstance(Activity activity) {
        if (instance == null) {
            synchronized (GrFloatMenuDialog.class) {
                if (instance == null) {
                    instance = new GrFloatMenuDialog(activity);
                }
            }
        }
        return instance;
    }

    @Override
    public void onStart() {
        // Recomputed on every start, so the size follows the orientation the screen has at that
        // moment.
        dialogSize = calDialogSize();
        getWindow().setLayout(dialogSize, dialogSize);
    }

    @Override
    protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(GrR.layout.gr_float_menu, null);
        Log.i(TAG, "onCreateView");
        return view;
    }

    @Override
    protected void initView(View view) {
        logo = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button);
        backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        closeBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_right);
        homepage = (LinearLayout) view.findViewById(GrR.id.gr_float_menu_homepage);
        msg = (LinearLayout) view.findViewById(GrR.id.gr_float_menu_msg);
        gift = (LinearLayout) view.findViewById(GrR.id.gr_float_menu_gift);
        kf = (LinearLayout) view.findViewById(GrR.id.gr_float_menu_kf);

        homepage.setOnClickListener(this);
        msg.setOnClickListener(this);
        gift.setOnClickListener(this);
        kf.setOnClickListener(this);
        // This menu shows only the close button in its title bar; the back button is hidden.
        closeBtn.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.GONE);
        backBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void updata(View view) {
        if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {
            logo.setImageResource(GrR.drawable.gr_login_logo_tab);
        }
    }

    @Override
    public void onClick(View v) {
        // The close check sits outside the else-if chain, and tapping a menu entry does not
        // dismiss the menu here.
        if (v == closeBtn) {
            dismiss();
        }
        if (v == homepage) {
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 17);
            GrHomeDialog.getInstance(getActivity()).show();
        } else if (v == msg) {
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 35);
            GrMsgDialog.getInstance(getActivity()).show();
        } else if (v == gift) {
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 31);
            GrGiftDialog.getInstance(getActivity()).show();
        } else if (v == kf) {
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 38);
            GrKeFuDialog.getInstance(getActivity()).show();
        }
    }

    /*
     * 横屏：高* 0.75(x) 竖屏: 宽 * 0.75(x) 当屏幕超过5.2寸且对应边长不超过1080时的调整： 横屏：高 * 0.65(x) 竖屏: 宽 * 0.65(x)
     */
    private int calDialogSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        double currentInch = ScreenUtils.getScreenInch(getActivity());
        double INCH_SIZE = 5.2;
        // The side used is the one that is not longer: height in landscape, width in portrait. For
        // example, a 1080x2340 portrait screen of 6.4 inches gives 1080*0.65 = 702, the same
        // screen at 5.0 inches gives 1080*0.75 = 810, and a 1440 px wide 6.4-inch screen gives
        // 1080.
        if (screenWidth > screenHeight) {// 横屏
            dialogSize = (int) (screenHeight * 0.75);
            if (currentInch > INCH_SIZE && screenHeight <= 1080) {
                dialogSize = (int) (screenHeight * smallSize);
            }
        } else {// 竖屏
            dialogSize = (int) (screenWidth * 0.75);
            if (currentInch > INCH_SIZE && screenWidth <= 1080) {
                dialogSize = (int) (screenWidth * smallSize);
            }
        }
        return dialogSize;
    }
}
