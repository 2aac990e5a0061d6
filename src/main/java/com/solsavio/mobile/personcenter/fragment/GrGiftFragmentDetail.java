/*
 * Detail panel for one gift, shared as one static view. getInstance creates it on first use and
 * detaches it from any parent so it can be added again. addDataToFragment stores the gift, icon,
 * tab type, handler and activity, fills the views and returns the same instance. Its two buttons
 * report back through the person-center handler: look-code opens GrGetGiftCodeDialog and sends
 * HANDLER_GIFT_CLOSE, and back sends HANDLER_GIFT_DETAIL_BACK.
 */
package com.solsavio.mobile.personcenter.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.mobile.base.GrLinearLayout;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.dialog.common.GrGetGiftCodeDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.statistics.util.GrRUtil;

public class GrGiftFragmentDetail extends GrLinearLayout {

	private TextView giftName, giftSurplusnNum, giftDeadLine, giftContent,
			getGiftTv;
	private ImageView giftGameIcon;
	private Bitmap bitmap;
	private Button lookCodeBtn, backBtn;
	private int giftType;
	private Activity activity;
	private WeakHandler personHandler;
	/**
	 * Created once with the first activity; later callers only refresh the activity field through
	 * addDataToFragment.
	 */
	private static GrGiftFragmentDetail giftFragmentDetail;
	private GiftFragmentJBean.GiftDatas giftDatas;

	public GrGiftFragmentDetail(Activity context) {
		super(context);
		this.activity = context;
	}

	public static GrGiftFragmentDetail getInstance(Activity context) {
		if (giftFragmentDetail == null) {
			giftFragmentDetail = new GrGiftFragmentDetail(context);
		}
		// removeAllViews clears every child of the old parent, not just this view, so the instance
		// can be added to a new container.
		if (giftFragmentDetail.getParent() != null) {
			ViewGroup parentViewGroup = (ViewGroup) giftFragmentDetail
					.getParent();
			parentViewGroup.removeAllViews();
		}
		Log.e("getInstance : " + context);
		return giftFragmentDetail;
	}

	public GrGiftFragmentDetail addDataToFragment(GiftFragmentJBean.GiftDatas giftBean,
			Bitmap bitmap, int giftType, WeakHandler handler, Activity activity) {
		this.bitmap = bitmap;
		this.giftDatas = giftBean;	
		this.giftType = giftType;
		personHandler = handler;
		this.activity = activity;
		setDataToView();
		Log.e("addDataToFragment : " + activity);
		// Returns the same instance, detached, so the caller can add it straight to its layout.
		return getInstance(activity);
	}

	@Override
	public View bindLayout(LayoutInflater inflater) {
		View view = inflater.inflate(GrR.layout.gr_gift_fragment_detail, null);
		findId(view);

		return view;
	}

	private void setDataToView() {
		// The view fields stay null until bindLayout has run findId, so data given before
		// inflation is not shown.
		if (giftDatas != null && giftGameIcon != null) {
			// On the all-gifts tab the code button stays hidden, and on the already-taken tab it
			// is shown.
			if (giftType == GrPersonCenterFrgmentGift.GIFTTYPE_ALL) {
				lookCodeBtn.setVisibility(View.GONE);
			} else {
				lookCodeBtn.setVisibility(View.VISIBLE);
			}
			giftName.setText(giftDatas.getName());
			giftSurplusnNum.setText(giftDatas.getNum());
			giftDeadLine.setText("截止日期："
					+ giftDatas.getE_date());
			// The leading tabs indent the first line of the content and usage text.
			giftContent.setText("\t\t\t" + giftDatas.getContent());
			getGiftTv.setText("\t\t\t" + giftDatas.getUsage());
			giftGameIcon.setImageBitmap(bitmap);
		}
		Log.e("onItemClick : " + activity);
		backBtn.setText(GrRUtil.getString(activity, "gr_gift_back"));
	}

	private void findId(View view) {
		giftName = (TextView) view.findViewById(GrR.id.gr_tv_gift_name_detail);
		giftSurplusnNum = (TextView) view
				.findViewById(GrR.id.gr_tv_gift_surplus_detail);
		giftDeadLine = (TextView) view.findViewById(GrR.id.gr_tv_gift_deadline_detail);
		giftContent = (TextView) view.findViewById(GrR.id.gr_tv_gift_content_detail);
		getGiftTv = (TextView) view.findViewById(GrR.id.gr_tv_gift_getgift_detail);

		lookCodeBtn = (Button) view.findViewById(GrR.id.gr_btn_lookforgamecode);
		// Hidden until setDataToView decides from the tab type.
		lookCodeBtn.setVisibility(View.GONE);
		lookCodeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GrGetGiftCodeDialog grGetGiftCodeDialogFragment = new GrGetGiftCodeDialog(
						activity, giftDatas, null);
				grGetGiftCodeDialogFragment.show();
				// The dialog is shown first, then the handler is told to close the gift panel.
				personHandler.sendEmptyMessage(Constants.HANDLER_GIFT_CLOSE);
			}
		});
		backBtn = (Button) view.findViewById(GrR.id.gr_tv_back_detail);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// personHandler is the one stored by the latest addDataToFragment call.
				personHandler.sendEmptyMessage(Constants.HANDLER_GIFT_DETAIL_BACK);
			}
		});
		giftGameIcon = (ImageView) view.findViewById(GrR.id.gr_gift_gameicon_detail);
	}

}
