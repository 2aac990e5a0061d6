/*
 * A tappable tip about binding a phone number that sits near the top of the screen. It closes
 * itself after five seconds, and a tap closes it and opens the phone-binding dialog. show starts
 * the countdown and dismiss cancels it, so the timer runs only while the tip is up. Views are
 * found by resource names looked up at runtime, and initView must run before updata because updata
 * sets the click listener on the image that initView finds.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solsavio.mobile.base.GrCustomDialog;
import com.solsavio.mobile.widget.view.GrBindingPhoneDialog;
import com.solsavio.statistics.util.GrRUtil;

/**
 * 绑定手机号的提示框
 *
 */
public class GrBindPhoneGiftTipsDialog extends GrCustomDialog {

    private ImageView iv_tips;
    private static volatile GrBindPhoneGiftTipsDialog instance = null;

    /**
     * Lazily creates one shared instance with double-checked locking on the volatile field; later
     * calls return that object and ignore the activity passed in.
     */
    public static GrBindPhoneGiftTipsDialog getInstance(Activity activity) {
        if (instance == null) {
            synchronized (GrFloatMenuDialog.class) {
                if (instance == null) {
                    instance = new GrBindPhoneGiftTipsDialog(activity);
                }
            }
        }
        return instance;
    }

    @Override
    public void onStart() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // The window is anchored with Gravity.TOP, so y is the offset down from the top edge: 80
        // px when wider than tall, 400 px otherwise, e.g. 1920x1080 gives 80.
        if (screenWidth > screenHeight){//横屏
            params.y = 80;
        }else {
            params.y = 400;
        }
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.TOP);
    }

    public GrBindPhoneGiftTipsDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(GrRUtil.getLayout(getActivity(), "gr_bind_phone_gift_tips"), null);
    }

    @Override
    protected void updata(View view) {
        iv_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GrBindPhoneGiftTipsDialog.this.dismiss();
                GrBindingPhoneDialog.getInstance(getActivity(), 1).show();
            }
        });
    }

    /**
     * 5000 ms in total with 1000 ms ticks; the ticks do nothing, and only onFinish closes the tip.
     */
    CountDownTimer timer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            GrBindPhoneGiftTipsDialog.this.dismiss();
        }
    };

    @Override
    protected void initView(View view) {
        iv_tips = (ImageView) view.findViewById(GrRUtil.getId(getActivity(), "gr_iv_bind_phone_gift_tips"));
    }

    @Override
    public void show() {
        super.show();
        timer.start();
    }

    @Override
    public void dismiss() {
        timer.cancel();
        super.dismiss();
    }

}
