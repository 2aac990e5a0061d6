/*
 * Customer-service dialog that shows a version label, an optional logo and a configured phone
 * number, and sends taps to a phone dialer, an online-service activity or a QQ service dialog,
 * reporting a behavior code to GrAPI for each action. One shared dialog is kept in a static field:
 * getInstance creates it lazily and onDetachedFromWindow clears it. updata and onClick rely on the
 * views that initView looks up and on the listeners it registers.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavio.game.sdk.plugin.SolsavioTTChannel;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.activity.GrOnlineServiceActivity;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.view.GrOnlineServiceDialog;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * 官方客服
 */
public class GrKeFuDialog extends GrSmallDialog {

    private static final String TAG = "GrKeFuDialog";

    private LinearLayout phoneLayout, onlineLayout, onlineLayoutQQ;
    private TextView phoneTv, versionText;
    private ImageView closeBtn, backBtn, logo;
    /**
     * Holds the Activity passed on first creation; later getInstance calls return this same dialog
     * whatever activity they pass, until the window detaches and the field is reset.
     */
    private static GrKeFuDialog instance;
    private String phone;

    public GrKeFuDialog(Activity activity) {
        super(activity);
    }

    /**
     * The activity argument is used only when no instance exists, e.g. on the first call or after
     * onDetachedFromWindow has set instance to null.
     */
    public static GrKeFuDialog getInstance(Activity activity) {
        if (instance == null) {
            instance = new GrKeFuDialog(activity);
        }
        return instance;
    }

    @Override
    public void onStart() {
        // Delegates to the base class overload with 0.9 for both arguments.
        onStart(0.9, 0.9);
    }

    @Override
    protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View layout = inflater.inflate(GrR.layout.gr_kefu, null);
        Log.i(TAG, "onCreate");
        return layout;
    }

    @Override
    protected void initView(View layout) {
        logo = (ImageView) layout.findViewById(GrR.id.gr_dialog_title_bar_button);
        backBtn = (ImageView) layout.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        closeBtn = (ImageView) layout.findViewById(GrR.id.gr_dialog_title_bar_button_right);

        phoneLayout = (LinearLayout) layout.findViewById(GrR.id.gr_kefu_phone_layout_dialog);
        onlineLayout = (LinearLayout) layout.findViewById(GrR.id.gr_kefu_online_layout_dialog);
        onlineLayoutQQ = (LinearLayout) layout.findViewById(GrR.id.gr_kefu_qqonline_layout_dialog);

        phoneTv = (TextView) layout.findViewById(GrR.id.gr_kefu_phone_tv_dialog);
        versionText = (TextView) layout.findViewById(GrR.id.gr_kefu_sdkversion);

        closeBtn.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.GONE);
        closeBtn.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        onlineLayout.setOnClickListener(this);
        onlineLayoutQQ.setOnClickListener(this);
    }

    @Override
    protected void updata(View view) {
        // Builds the label from the SDK version, e.g. a version of 2.1 gives "Y2.1", which becomes
        // "TY2.1" when the TT channel reports support.
        String version = "Y" + GrAPI.getInstance().getVersion() + "";

        if (SolsavioTTChannel.getInstance().isSupported()) {
            version = "T" + version;
        }
        versionText.setText(version);
        // The logo image is replaced only when the meta-data value is exactly 1; otherwise the
        // layout's own image stays.
        if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {
            logo.setImageResource(GrR.drawable.gr_login_logo_tab);
        }
        // With an empty configured number the text is cleared and the phone field keeps its
        // earlier value, which is null if it was never set.
        if (ImageUtils.getStringKeyForValue(getActivity(), "solsavio_kfaddress_phonenum").equals("")) {
            phoneTv.setText("");
        } else {
            phone = ImageUtils.getStringKeyForValue(getActivity(), "solsavio_kfaddress_phonenum");
            phoneTv.setText(phone + "");
        }
    }

    @Override
    public void onClick(View v) {
        // The checks below are separate ifs, not else-ifs, so each tapped view is tested against
        // every branch; closing dismisses the shared instance.
        if (v == closeBtn && instance != null) {
            instance.dismiss();
        }

        if (v == phoneLayout) {

            // Code 40 is reported before the number is checked, so it is sent even when only the
            // coming-soon toast appears.
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 40);

            // startActivity throws ActivityNotFoundException when no app handles ACTION_DIAL; this
            // catch prints and swallows it and any other exception.
            try {
                if (ImageUtils
                        .getStringKeyForValue(getActivity(), "solsavio_kfaddress_phonenum")
                        .equals("")) {
                    ToastUtils.toastShow(getActivity(),
                            GrRUtil.getString(getActivity(), "gr_coming_soon"));
                } else {
                    // The number is read again from the store here rather than taken from the
                    // phone field set in updata.
                    getActivity().startActivity(
                            new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                    + ImageUtils.getStringKeyForValue(getActivity(),
                                    "solsavio_kfaddress_phonenum"))));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (v == onlineLayout) {
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 42);
            getActivity().startActivity(new Intent(getActivity(), GrOnlineServiceActivity.class));
        }

        // A toast asks the user to install QQ when the client check fails; code 41 is reported
        // only after the service dialog has been shown.
        if (v == onlineLayoutQQ) {
            if (!ImageUtils.isQQClientAvailable(getActivity())) {
                ToastUtils.toastShow(getActivity(),
                        GrRUtil.getString(getActivity(), "gr_install_qq"));
            } else {
                GrOnlineServiceDialog onlineServiceDialogFragment = new GrOnlineServiceDialog(
                        getActivity(), 2);
                onlineServiceDialogFragment.show();
                GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 41);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Code 39 is reported after the base show on every call, including repeat shows of the
        // shared instance.
        GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 39);
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing the static reference lets the next getInstance build a new dialog bound to the
        // caller's current activity.
        instance = null;
        super.onDetachedFromWindow();
    }

}
