/*
 * Displays a gift's redemption code, fetching it over the network when a handler is supplied, and
 * lets the user copy the code to the clipboard. The constructor stores the gift's code and hd
 * value in static fields, so all instances share whatever was written last. updata shows the code
 * at once, or a waiting layout if there is none yet. If giftHandler is non-null, it then calls
 * SystemService.getGiftCodeData with giftPopHandler as the callback. giftPopHandler swaps in the
 * code layouts when a code arrives, or dismisses on HANDLER_ERROR.
 */
package com.solsavio.mobile.dialog.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrDialog;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.sdk.net.model.GiftCodeJBean;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

public class GrGetGiftCodeDialog extends GrDialog {
	private TextView giftNameTv;
	private ImageView icon;
	private Button btnCopy;
	/**
	 * Static, so it is overwritten by each new instance's constructor and by each network reply,
	 * and it is read by the copy button at click time.
	 */
	private static String giftCodeStr;
	private TextView giftCodeTv;
	private RelativeLayout gettingCodeLayout;
	private RelativeLayout giftCodeLayout;
	private RelativeLayout giftTitleLayout;

	private static String giftHDStr;
	/**
	 * Only checked for null in updata, where a non-null value turns on the network fetch.
	 */
	private WeakHandler giftHandler;

	public GrGetGiftCodeDialog(Activity context, GiftFragmentJBean.GiftDatas gBean, WeakHandler giftHandler) {
		super(context);
		giftCodeStr = gBean.getCode();
		giftHDStr = gBean.getHd();
		this.giftHandler = giftHandler;
	}

	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int cx = dm.widthPixels;
		int cy = dm.heightPixels;
		if (cx > cy) {
			// The width depends on orientation: 75% in landscape (1920 wide gives 1440) or 90% in
			// portrait. The height wraps the content.
			getWindow().setLayout((int) (cx * 0.75), LayoutParams.WRAP_CONTENT);
		} else {
			getWindow().setLayout((int) (cx * 0.9), LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return inflater.inflate(GrR.layout.gr_getgiftcode_pop, null);
	}

	@Override
	protected void initView(View layout) {
		gettingCodeLayout = (RelativeLayout) layout.findViewById(GrR.id.gr_relat_getgift_getting);
		giftCodeLayout = (RelativeLayout) layout.findViewById(GrR.id.gr_relat_giftcode);
		giftTitleLayout = (RelativeLayout) layout.findViewById(GrR.id.gr_relat_gifttitle);

		icon = (ImageView) layout.findViewById(GrR.id.gr_img_icon_giftdetail);
		giftNameTv = (TextView) layout.findViewById(GrR.id.gr_giftname_detail);
		giftCodeTv = (TextView) layout.findViewById(GrR.id.gr_giftcode);
		btnCopy = (Button) layout.findViewById(GrR.id.gr_getgiftcode_copy);
		// Not cancelable, so within this class the dialog closes only through the copy button or
		// an error reply.
		setCancelable(false);
	}

	@Override
	protected void updata(View view) {
		// With no code yet, only the waiting layout stays visible until giftPopHandler receives a
		// code.
		if (giftCodeStr == null) {
			gettingCodeLayout.setVisibility(View.VISIBLE);
			giftTitleLayout.setVisibility(View.GONE);
			giftCodeLayout.setVisibility(View.GONE);
		}
		String codeFormat = "<font color=#484848>兑换码：</font>" + "<font color=#46C0FF>" + giftCodeStr + "</font>";
		// API 24 and up use the two-argument fromHtml with legacy mode; older versions only have
		// the one-argument form.
		if (android.os.Build.VERSION.SDK_INT >= 24) {
			giftCodeTv.setText(Html.fromHtml(codeFormat, Html.FROM_HTML_MODE_LEGACY));
		} else {
			giftCodeTv.setText(Html.fromHtml(codeFormat));
		}
		btnCopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
				ClipData textCd = ClipData.newPlainText("kkk", giftCodeStr);
				clipboard.setPrimaryClip(textCd);
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_copy_code_success"));
				dismiss();
			}
		});
		// The request runs whenever giftHandler is non-null, even if a code was passed in. The
		// reply comes back on giftPopHandler with HANDLER_GIFTPOP or HANDLER_ERROR as its what.
		if (giftHandler != null) {
			SystemService.getInstance().getGiftCodeData(GrBaseInfo.getInstance().getAppId(getActivity()),
					Util.getDeviceParams(getActivity()), giftHDStr,
					GrBaseInfo.getInstance().getSessionObj(getActivity()).getSessionid(), giftPopHandler,
					Constants.HANDLER_GIFTPOP, Constants.HANDLER_ERROR, GrAPI.getInstance().grGetAccount(getActivity()),
					GrAPI.getInstance().grGetUid(getActivity()), GrBaseInfo.getInstance().getChannelId(getActivity()));
		}
	}

	private WeakHandler giftPopHandler = new WeakHandler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// A what of 0 is ignored. Any other value except HANDLER_ERROR falls through to the
			// reply parsing below.
			case 0:
				return false;
			case Constants.HANDLER_ERROR:
				dismiss();
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_network_error_get_fail"));
				return false;
			}
			if (msg.obj != null) {
				GiftCodeJBean giftCodeJBean = (GiftCodeJBean) msg.obj;
				giftCodeStr = giftCodeJBean.getCode();
				// A reply without a code leaves the layouts unchanged but still sets the shared
				// static code to null.
				if (giftCodeStr != null) {
					gettingCodeLayout.setVisibility(View.GONE);
					giftTitleLayout.setVisibility(View.VISIBLE);
					giftCodeLayout.setVisibility(View.VISIBLE);
					if (giftCodeJBean.getRet().equals("1")) { // 获取礼包成功
						// On success, the HTML-formatted label is replaced with the bare code
						// text.
						giftCodeTv.setText(giftCodeJBean.getCode());
					} else {
						ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_error_get_gift_fail"));
					}
				}
			}
			return false;
		}
	});
}
