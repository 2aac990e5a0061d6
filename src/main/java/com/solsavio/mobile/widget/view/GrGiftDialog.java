/*
 * Shows a sized dialog that fetches gift data and hosts the shared gift fragment view inside it.
 * initView measures the display, stores layout params through setViewSize and applies them to the
 * container. updata then starts the request through SystemService, with giftHandler as the reply
 * target. On every message giftHandler swaps the spinner for the container, and then, depending on
 * the code, rebuilds the fragment, stores refreshed data, closes this dialog and the float menu,
 * or returns from a detail view. One static instance is kept, and it is cleared on dismiss or
 * detach.
 */
package com.solsavio.mobile.widget.view;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.dialog.GrFloatMenuDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.personcenter.fragment.GrPersonCenterFrgmentGift;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.Util;

public class GrGiftDialog extends GrSmallDialog {
    private static final String TAG = "GrGiftDialog";

    /**
     * Shared instance returned by getInstance; dismiss and onDetachedFromWindow reset it to null
     * so that a later call builds a new dialog.
     */
    private static GrGiftDialog instance;
    private ImageView backBtn, logo;
    private ImageView closeBtn;
    private ImageView logoBg;
    private LinearLayout pragressBar;
    private RelativeLayout fragment;
    private GiftFragmentJBean giftData;
    /**
     * Set by setViewSize during initView and applied to the fragment container right after; null
     * until then.
     */
    private ViewGroup.LayoutParams layoutParams;


    public GrGiftDialog(Activity activity) {
        super(activity);
    }

    /**
     * Reuses the held instance when present, so the activity passed on later calls is ignored
     * until the instance is cleared.
     */
    public static GrGiftDialog getInstance(Activity activity) {
        if (instance == null) {
            instance = new GrGiftDialog(activity);
        }
        return instance;
    }

    /**
     * Receives the network reply and also any messages from the gift fragment, which is handed
     * this same handler in addDataToFragment and backToFragment.
     */
    private WeakHandler giftHandler = new WeakHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // These two lines run before the switch, so even on HANDLER_ERROR the spinner is
            // hidden and the still-empty container is shown.
            fragment.setVisibility(View.VISIBLE);
            pragressBar.setVisibility(View.GONE);
            switch (msg.what) {
                case Constants.HANDLER_ERROR:
                    return false;

                case Constants.HANDLER_GIFT:
                    // Kept in giftData so a later detail-back message can rebuild the list from
                    // it.
                    giftData = (GiftFragmentJBean) msg.obj;
                    GrPersonCenterFrgmentGift.getInstance(getActivity()).addDataToFragment(giftData, giftHandler, getActivity(), fragment);
                    // The fragment view is a shared instance; clearing the container first
                    // detaches it if it is already there, so addView does not fail on a view that
                    // already has a parent.
                    fragment.removeAllViews();
                    fragment.addView(GrPersonCenterFrgmentGift.getInstance(getActivity()));
                    break;
                case Constants.HANDLER_AFTERGETGIFTREFRESH:
                    // Only replaces the stored data without redrawing, so the next detail-back
                    // uses the refreshed list.
                    giftData = (GiftFragmentJBean) msg.obj;
                    break;
                case Constants.HANDLER_GIFT_CLOSE:
                    // Closes the float menu along with this dialog, so both go away together.
                    if (GrFloatMenuDialog.getInstance(getActivity()) != null) {
                        GrFloatMenuDialog.getInstance(getActivity()).dismiss();
                    }
                    if (GrGiftDialog.instance != null) {
                        GrGiftDialog.instance.dismiss();
                    }
                    return false;
                case Constants.HANDLER_GIFT_DETAIL_BACK:
                    // Rebuilds the list from the last stored giftData rather than fetching again.
                    GrPersonCenterFrgmentGift.getInstance(getActivity()).backToFragment(giftData, giftHandler, getActivity(), fragment);
                    fragment.removeAllViews();
                    fragment.addView(GrPersonCenterFrgmentGift.getInstance(getActivity()));
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onStart() {
        onStart(0.9, 0.9);
    }

    @Override
    public View bindLayout(LayoutInflater inflater,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(GrR.layout.gr_gift, null);
        Log.i(TAG, "onCreateView");
        return view;
    }

    @Override
    protected void initView(View view) {
        WindowManager wm = getWindow().getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getSize fills size with the display's current width and height in pixels, so the check
        // below follows the current orientation.
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Landscape on 1920x1080 gives a container 1080 wide and 1080*7/10 = 756 tall; portrait
        // fills the width with 9/20 of the height, e.g. 1920*9/20 = 864 on 1080x1920. Multiplying
        // before the integer division keeps the fraction from being lost.
        if(width > height){
            setViewSize(new RelativeLayout.LayoutParams(height, height*7/10));
        }else{
            setViewSize(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height*9/20));
        }
        logo = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button);
        backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        closeBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_right);
        logoBg = (ImageView) view.findViewById(GrR.id.gr_gift_part_logo);
        pragressBar = (LinearLayout) view.findViewById(GrR.id.gr_ll_login_progress);
        fragment = (RelativeLayout) view.findViewById(GrR.id.gr_personcenter_fragment);
        // Depends on setViewSize having run just above; otherwise layoutParams would still be null
        // here.
        fragment.setLayoutParams(layoutParams);
        GrPersonCenterFrgmentGift.getInstance(getActivity());

        // The spinner stays until giftHandler receives a reply.
        pragressBar.setVisibility(View.VISIBLE);
        closeBtn.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.GONE);

        closeBtn.setOnClickListener(this);
    }

    @Override
    protected void updata(View view) {
        // Reads the logo fields set in initView, so initView must have run before updata; when
        // SOLSAVIO_LOGO_SHOW reads as 1 the title image is swapped and the separate logo
        // background hidden.
        if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1){
            logo.setImageResource(GrR.drawable.gr_login_logo_tab);
            logoBg.setVisibility(View.GONE);
        }
        // The reply reaches giftHandler as HANDLER_GIFT on success and HANDLER_ERROR on failure,
        // matching the cases handled above.
        SystemService.getInstance().getGiftData(getActivity(), GrBaseInfo.getInstance(), Util.getDeviceParams(getActivity()), giftHandler, Constants.HANDLER_GIFT, Constants.HANDLER_ERROR);
    }

    @Override
    public void onClick(View v) {
        // Only the close button registers this listener in initView.
        if (v == closeBtn) {
            if (GrGiftDialog.instance != null) {
                GrGiftDialog.instance.dismiss();
            }
        }
    }

    public void setViewSize(ViewGroup.LayoutParams params) {
        layoutParams = params;
        Log.i(TAG, "setViewSize");
    }

    @Override
    public void dismiss() {
        giftHandler.removeCallbacks(null);
        // Cleared before the base dismiss so getInstance builds a new dialog next time.
        instance = null;
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Sends behavior code 32 once the dialog is on screen.
        GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 32);
    }

    @Override
    public void onDetachedFromWindow() {
        // Clears the reference on detach as well, so a window removed without dismiss still lets
        // getInstance build a new one.
        GrGiftDialog.instance = null;
        super.onDetachedFromWindow();
    }
}
