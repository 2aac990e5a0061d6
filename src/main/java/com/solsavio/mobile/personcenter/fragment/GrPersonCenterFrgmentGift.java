/*
 * Gift list with two tabs, all gifts and gifts already taken, shown as one static view.
 * addDataToFragment and backToFragment store the bean, handler, activity and host layout, and
 * filter by tab before handing the list to the adapter. A tab click sends one gift request to
 * SystemService, and giftHandler applies the reply and tells the person-center handler. A row
 * click loads the game icon from external storage, fills the shared GrGiftFragmentDetail and puts
 * it in place of the host layout's children.
 */
package com.solsavio.mobile.personcenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrLinearLayout;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.personcenter.fragment.adapter.GrGiftFragmentAdapter;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.Util;

import java.util.ArrayList;
import java.util.List;

public class GrPersonCenterFrgmentGift extends GrLinearLayout implements
		AdapterView.OnItemClickListener {
	private final String PATH = "/SolsavioDownload/";
	private ListView giftListView;
	/**
	 * Static, so the latest gift data is shared by every user of the class.
	 */
	private static GiftFragmentJBean giftFragmentBean;
	private WeakHandler personHandler;
	private static GrPersonCenterFrgmentGift personCenterFrgmentGift;
	private GrGiftFragmentAdapter adapter;
	private List<GiftFragmentJBean.GiftDatas> dataList, alreadyGiftList;
	/**
	 * Stays 0 until a tab is chosen; addDataToFragment turns 0 into GIFTTYPE_ALL.
	 */
	private int selectGiftType;
	public static final int GIFTTYPE_ALREADY = 1000, GIFTTYPE_ALL = 1001;
	private Activity activity;
	private RadioButton allGift, alreadyGift;
	private RelativeLayout fragment;
	private LinearLayout getGiftLayout;

	public GrPersonCenterFrgmentGift(Context context) {
		super(context);
	}

	public static GrPersonCenterFrgmentGift getInstance(Context context) {
		if (personCenterFrgmentGift == null) {
			personCenterFrgmentGift = new GrPersonCenterFrgmentGift(context);
		}
		if (personCenterFrgmentGift.getParent() != null) {
			ViewGroup parentViewGroup = (ViewGroup) personCenterFrgmentGift
					.getParent();
			parentViewGroup.removeAllViews();
		}
		return personCenterFrgmentGift;
	}

	public void addDataToFragment(GiftFragmentJBean giftBean,
			WeakHandler personHandler, Activity activity,
			RelativeLayout layout) {
		giftFragmentBean = giftBean;
		this.personHandler = personHandler;
		this.activity = activity;
		fragment = layout;
		dataList = giftFragmentBean.getData();
		// The first call selects the all tab, and a later call on the already-taken tab filters
		// the fresh data.
		if (selectGiftType == 0) {
			selectGiftType = GIFTTYPE_ALL;
		} else if (selectGiftType == GIFTTYPE_ALREADY) {
			dataList = getAlreadyGift(alreadyGiftList, giftFragmentBean
					.getData());
		}
		// The first call creates the adapter wired to giftHandler and attaches it; later calls
		// only swap the data.
		if (adapter != null) {

			adapter.changeData(dataList, selectGiftType, personHandler,
					fragment);
		} else {
			adapter = new GrGiftFragmentAdapter(giftHandler,
					personHandler, fragment);
			giftListView.setAdapter(adapter);
			adapter.addData(dataList, activity, selectGiftType, personHandler,
					fragment);
		}
	}

	/**
	 * Requires a prior addDataToFragment, since adapter is only created there.
	 */
	public void backToFragment(GiftFragmentJBean giftFragmentBean,
			WeakHandler personHandler, Activity activity,
			RelativeLayout layout) {
		GrPersonCenterFrgmentGift.giftFragmentBean = giftFragmentBean;
		this.personHandler = personHandler;
		this.activity = activity;
		fragment = layout;
		// With selectGiftType still 0, dataList keeps its old value.
		if (selectGiftType == GIFTTYPE_ALL) {
			dataList = giftFragmentBean.getData();
		} else if (selectGiftType == GIFTTYPE_ALREADY) {
			dataList = getAlreadyGift(alreadyGiftList, giftFragmentBean
					.getData());
		}
		adapter.changeData(dataList, selectGiftType, personHandler,
				fragment);
	}

	/**
	 * Runs on the main looper. A failed request, or a reply without data, leaves the list as it
	 * was. Otherwise the unfiltered list is added first, then replaced by the filtered one on the
	 * already-taken tab. Either way isLoad is cleared and the loading layout is swapped for the list.
	 */
	private WeakHandler giftHandler = new WeakHandler(
			Looper.getMainLooper(), new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					if (msg.obj != null && ((GiftFragmentJBean) msg.obj).getData() != null) {
						giftFragmentBean = (GiftFragmentJBean) msg.obj;
						dataList = giftFragmentBean.getData();
						adapter.addData(dataList, activity, selectGiftType,
								personHandler, fragment);
						Message message = new Message();
						message.what = Constants.HANDLER_AFTERGETGIFTREFRESH;
						message.obj = msg.obj;
						personHandler.sendMessage(message);

						// Only the already-taken tab filters; the all tab keeps the full list just
						// added.
						switch (selectGiftType) {

						case GIFTTYPE_ALREADY:
							dataList = getAlreadyGift(alreadyGiftList,
									giftFragmentBean.getData());
							break;
						}
						adapter.changeData(dataList, selectGiftType,
								personHandler, fragment);
					}
					isLoad = false;
					giftListView.setVisibility(View.VISIBLE);
					getGiftLayout.setVisibility(View.GONE);
					return false;
				}
			});

	@Override
	public View bindLayout(LayoutInflater inflater) {
		View view = inflater
				.inflate(GrR.layout.gr_personcenter_gift_fragment, null);
		giftListView = (ListView) view.findViewById(GrR.id.gr_listview_fragment_gift);

		allGift = (RadioButton) view.findViewById(GrR.id.gr_rbtn_gift_allgift);
		alreadyGift = (RadioButton) view.findViewById(GrR.id.gr_rbtn_gift_alreadygift);
		getGiftLayout = (LinearLayout) view.findViewById(GrR.id.gr_ll_getgiftdata);

		giftListView.setOnItemClickListener(this);
		allGift.setOnClickListener(this);
		alreadyGift.setOnClickListener(this);
		// Restores the saved tab after re-inflation; performClick also goes through onClick, so a
		// data request is sent.
		if (selectGiftType == GIFTTYPE_ALREADY) {
			alreadyGift.performClick();
		}
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GrAPI.getInstance().grUploadSDKBehavior(activity, 33);
		// The icon is read from "<game_id>gift" under /SolsavioDownload/ on external storage.
		// decodeFile returns null when the file is missing, which leaves the icon empty.
		String fileName = dataList.get(position).getGame_id() + "gift";
		Bitmap bitmap = BitmapFactory.decodeFile(Environment
				.getExternalStorageDirectory() + PATH + fileName);
		// The detail gets the current tab type, which decides whether it shows the code button.
		GrGiftFragmentDetail.getInstance(activity).addDataToFragment(
				dataList.get(position), bitmap, selectGiftType, personHandler,
				activity);
		// The host layout is emptied so that only the detail panel is left in it.
		fragment.removeAllViews();
		fragment.addView(GrGiftFragmentDetail.getInstance(activity));
	}

	@Override
	public void onClick(View v) {
		// isLoad blocks a second request while one is pending. Any reply, failed or not, clears it.
		if (!isLoad) {
			isLoad = true;
			giftListView.setVisibility(View.GONE);
			getGiftLayout.setVisibility(View.VISIBLE);
			SystemService.getInstance().getGiftData(activity,
					GrBaseInfo.getInstance(), Util.getDeviceParams(activity),
					giftHandler, Constants.HANDLER_GIFT, Constants.HANDLER_ERROR);
		}
		// The tab changes even while a request is pending, and the reply filters by whichever tab
		// is selected when it arrives.
		if (v == allGift) {
			selectGiftType = GIFTTYPE_ALL;
		} else if (v == alreadyGift) {
			selectGiftType = GIFTTYPE_ALREADY;
		}
	}

	/**
	 * Builds a new list of the entries whose had value is 1; for had values 1, 0, 1 it returns the
	 * first and third entries.
	 */
	private List<GiftFragmentJBean.GiftDatas> getAlreadyGift(
			List<GiftFragmentJBean.GiftDatas> alreadyGiftList,
			List<GiftFragmentJBean.GiftDatas> dataList) {
		alreadyGiftList = new ArrayList<GiftFragmentJBean.GiftDatas>();
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).getHad() == 1) {
				alreadyGiftList.add(dataList.get(i));
			}
		}
		return alreadyGiftList;
	}

	/**
	 * Volatile, but it is read in onClick and cleared in giftHandler, both on the main looper.
	 */
	private volatile boolean isLoad = false;
}
