/*
 * Detail panel for one message, shared as one static view, showing its HTML content in a WebView.
 * bindLayout inflates the layout and configures the WebView and back button, so it must run before
 * addData, which uses those views. addData loads the content, sets the back label and, for unread
 * messages, asks SystemService to mark the message read, with the reply going to msgHandler. Back
 * sends HANDLER_MSG_DETAIL_BACK to the person-center handler.
 */
package com.solsavio.mobile.personcenter.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrLinearLayout;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.sdk.net.model.MsgFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.Util;

public class GrMsgFragmentDetail extends GrLinearLayout {

	private Button msgBack;
	private WebView msgContent;
	private WeakHandler msgHandler, personHandler;
	private static GrMsgFragmentDetail msgFragmentDetail;
	private MsgFragmentJBean.Datas data;
	private Activity activity;

	public GrMsgFragmentDetail(Activity context) {
		super(context);
		this.activity = context;
	}

	public static GrMsgFragmentDetail getInstance(Activity context) {
		if (msgFragmentDetail == null) {
			msgFragmentDetail = new GrMsgFragmentDetail(context);
		}
		// Clears all children of the old parent so the single instance can be added to another
		// container.
		if (msgFragmentDetail.getParent() != null) {
			ViewGroup parentViewGroup = (ViewGroup) msgFragmentDetail
					.getParent();
			parentViewGroup.removeAllViews();
		}
		return msgFragmentDetail;
	}

	public void addData(MsgFragmentJBean.Datas data, WeakHandler msgHander,
			WeakHandler personHandler) {
		msgHandler = msgHander;
		this.personHandler = personHandler;
		this.data = data;
		// With a null base URL, relative links in the message HTML have nothing to resolve
		// against.
		msgContent.loadDataWithBaseURL(null, data.getContent(), "text/html",
				"utf-8", null);
		msgBack.setText(GrRUtil.getString(activity, "gr_msg_back"));
		// Only messages with read 0 trigger the mark-read request; its success and error results
		// arrive on msgHandler as HANDLER_MSGUPDATA or HANDLER_ERROR.
		if (this.data.getRead() == 0) {
			SystemService
					.getInstance()
					.getMsgIsAlreadyRead(
							GrBaseInfo.getInstance().getAppId(activity),
							Util.getDeviceParams(getContext()), msgHandler,
							Constants.HANDLER_MSGUPDATA, Constants.HANDLER_ERROR,
							GrBaseInfo.getInstance().getSessionObj(activity)
									.getSessionid(), data.getId(), GrAPI
									.getInstance().grGetAccount(activity),
							GrAPI.getInstance().grGetUid(activity),
							GrBaseInfo.getInstance().getChannelId(activity));
		}
	}

	@Override
	public View bindLayout(LayoutInflater inflater) {
		View view = inflater.inflate(GrR.layout.gr_msg_fragment_detail, null);
		findId(view);
		// Must follow findId, which fills msgContent and msgBack.
		setDataToView();
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setDataToView() {

		// Color 0 is fully transparent, so the panel background shows through.
		msgContent.setBackgroundColor(0);
		msgContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		msgContent.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		msgContent.getSettings().setJavaScriptEnabled(true);
		msgContent.getSettings().setUseWideViewPort(true);
		msgContent.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		msgContent.getSettings().setLoadWithOverviewMode(true);
		msgContent.requestFocus();
		msgContent.setVerticalScrollBarEnabled(true);

		// From API 14 on, the text zoom is a percentage, so 200 doubles the size; older versions
		// use the LARGEST preset.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// >= Android
														// 4.0
			msgContent.getSettings().setTextZoom(200);
		} else {
			msgContent.getSettings().setTextSize(WebSettings.TextSize.LARGEST);// 设置字体大小
		}
		msgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// personHandler is set by addData; a click before addData has run finds it null.
				personHandler
						.sendEmptyMessage(Constants.HANDLER_MSG_DETAIL_BACK);
			}
		});
	}

	private void findId(View view) {
		msgContent = (WebView) view.findViewById(GrR.id.gr_tv_msg_content_detail);
		msgBack = (Button) view.findViewById(GrR.id.gr_tv_msg_back_detail);

	}
}
