/*
 * Adapter for gift-pack rows. Each row shows name, remaining count, end date and a cached or
 * downloaded game icon. giftType selects one of two modes. In GIFTTYPE_ALREADY mode the button
 * opens GrGiftFragmentDetail in the host container. Otherwise the button state comes from the had
 * and num fields, and a tap either shows the phone-binding dialog or a GrGetGiftCodeDialog that
 * reports to giftHandler; in both cases HANDLER_GIFT_CLOSE is sent to personHandler. addData
 * appends to the current list, while changeData swaps the whole list.
 */
package com.solsavio.mobile.personcenter.fragment.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.dialog.common.GrGetGiftCodeDialog;
import com.solsavio.mobile.personcenter.fragment.GrGiftFragmentDetail;
import com.solsavio.mobile.personcenter.fragment.GrPersonCenterFrgmentGift;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.view.GrBindingPhoneDialog;
import com.solsavio.sdk.net.model.GiftFragmentJBean;

import java.util.ArrayList;
import java.util.List;

public class GrGiftFragmentAdapter extends BaseAdapter {

    /**
     * Placeholder views, one per entry. Their tags point at the icon view currently bound for each
     * position.
     */
    private ImageView[] imgGameIcons;
    private WeakHandler giftHandler;
    private WeakHandler personHandler;
    /**
     * Container whose children are replaced by the detail view in GIFTTYPE_ALREADY mode.
     */
    private RelativeLayout fragment = null;
    private List<GiftFragmentJBean.GiftDatas> giftDatas = new ArrayList();
    private int giftType;
    private Activity activity;
    /**
     * Overwritten on every bind, so it holds the icon of whichever row was bound last.
     */
    private Bitmap gameIcon;
    private String gameName;

    /**
     * activity is not set here. It comes only from addData, so changeData and getImgGameIcons rely
     * on an earlier addData call for it.
     */
    public GrGiftFragmentAdapter(WeakHandler giftHandler, WeakHandler personHandler, RelativeLayout fragment) {


        this.giftHandler = giftHandler;
        this.personHandler = personHandler;
        this.fragment = fragment;
    }

    /**
     * Rebuilds the array to match the current list size, dropping old tags.
     */
    private void getImgGameIcons(List<GiftFragmentJBean.GiftDatas> list) {
        imgGameIcons = new ImageView[list.size()];
        for (int i = 0; i < imgGameIcons.length; i++) {
            imgGameIcons[i] = new ImageView(activity);
        }
    }

    /**
     * Appends the items after any existing ones, then resizes the placeholder array to the full
     * count. The handler and container passed here replace those given to the constructor.
     */
    public void addData(List<GiftFragmentJBean.GiftDatas> list, Activity activity, int giftType,
                        WeakHandler handler, RelativeLayout fragment) {
        this.giftType = giftType;
        this.activity = activity;
        this.fragment = fragment;
        this.personHandler = handler;
        for (GiftFragmentJBean.GiftDatas giftData : list) {
            giftDatas.add(giftData);
        }
        getImgGameIcons(giftDatas);
        notifyDataSetChanged();
    }

    /**
     * Holds the caller's list object itself rather than a copy, so later changes the caller makes
     * to that list appear on the next redraw.
     */
    public void changeData(List<GiftFragmentJBean.GiftDatas> list, int giftType,
                           WeakHandler handler, RelativeLayout fragment) {
        this.giftType = giftType;
        giftDatas = list;

        this.fragment = fragment;
        this.personHandler = handler;
        getImgGameIcons(giftDatas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return giftDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return giftDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(GrR.layout.gr_listview_fragment_personcenter_gift,
                            parent, false);

            vh.gameIcon = (ImageView) convertView.findViewById(GrR.id.gr_gift_gameicon);//iconView控件
            vh.giftName = (TextView) convertView.findViewById(GrR.id.gr_tv_gift_name);//礼包名
            vh.giftSurplus = (TextView) convertView.findViewById(GrR.id.gr_tv_gift_surplus);//礼包剩余量
            vh.giftDeadline = (TextView) convertView.findViewById(GrR.id.gr_tv_gift_deadline);//截止日期
            vh.getGift = (Button) convertView.findViewById(GrR.id.gr_btn_getgift);//领取礼包

            convertView.setTag(vh);
        }
        vh = (ViewHolder) convertView.getTag();
        // The tag is refreshed on each bind, because recycled row views move between positions.
        if (imgGameIcons != null) {
            imgGameIcons[position].setTag(vh.gameIcon);
        }
        final GiftFragmentJBean.GiftDatas data = giftDatas.get(position);//实体信息
        vh.giftName.setText(data.getName());//设置礼包名
        vh.giftSurplus.setText("\u5269\u4f59\u91cf:" + data.getNum());//设置剩余量
        vh.giftDeadline.setText("\u622a\u6b62\u65e5\u671f:" + data.getE_date());//截止日期
        //游戏iconurl
        String iconUrl = data.getImg();
        // Cache names end in "gift", so game 7 reads /SolsavioDownload/7gift, kept apart from the
        // download list's 7download.
        String fileName = data.getGame_id() + "gift";
        gameIcon = BitmapFactory.decodeFile(Environment.
                getExternalStorageDirectory() + "/SolsavioDownload/" + fileName);//判断有没有游戏icon
        gameName = data.getName();

        if (gameIcon != null) {
            vh.gameIcon.setImageBitmap(gameIcon);
        } else {
            // On a cache miss, the icon view tagged above for this position receives the
            // downloaded image.
            ImageView img = (ImageView) imgGameIcons[position].getTag();
            if (img != null) {
                ImageUtils.downLoadAndSetBitmap(position, img, parent,
                        fileName, iconUrl);
            }
        }
        // Button state for claimable mode: had 1 disables the button; had 0 with num "0" disables
        // it; had 0 with num "5" enables it. num is compared as text.
        if (giftType == GrPersonCenterFrgmentGift.GIFTTYPE_ALREADY) {
            vh.getGift.setVisibility(View.VISIBLE);
            vh.getGift.setEnabled(true);
            vh.getGift.setText("\u67e5\u770b");
        } else {
            vh.getGift.setVisibility(View.VISIBLE);
            if (data.getHad() == 1) {//已领取
                vh.getGift.setEnabled(false);
                vh.getGift.setText("\u5df2\u9886\u53d6");
            } else {
                if (data.getNum().equals("0")) {//已领完
                    vh.getGift.setEnabled(false);
                    vh.getGift.setText("\u5df2\u9886\u5b8c");
                } else {
                    vh.getGift.setEnabled(true);
                    vh.getGift.setText("\u9886\u53d6");//领取
                }
            }
        }
        vh.getGift.setOnClickListener(new View.OnClickListener() {//领取礼包
            @Override
            public void onClick(View v) {
                if (giftType == GrPersonCenterFrgmentGift.GIFTTYPE_ALREADY) {
                    // The icon is decoded again here instead of using the gameIcon field, which
                    // may by now hold another row's bitmap.
                    String fileName = data.getGame_id() + "gift";
                    //判断有没有游戏icon
                    Bitmap gameIcon = BitmapFactory.decodeFile(Environment.
                            getExternalStorageDirectory() + "/SolsavioDownload/" + fileName);
                    GrGiftFragmentDetail.getInstance(activity).addDataToFragment(
                            data, gameIcon, giftType, personHandler, activity);
                    // The container is cleared before the detail view is added, so it shows only
                    // the detail.
                    fragment.removeAllViews();
                    fragment.addView(GrGiftFragmentDetail.getInstance(activity));
                } else {
                // The binding dialog is shown when the gift has is_bp 1 and the session's
                // bind-phone value is anything other than "1".
                if(data.getIs_bp() == 1 && !GrBaseInfo.getInstance()
                        .getSessionObj(activity).getBindPhone().equals("1")) {
                    GrBindingPhoneDialog.getInstance(activity, 1).show();
                    // personHandler is notified after either dialog is shown.
                    personHandler.sendEmptyMessage(Constants.HANDLER_GIFT_CLOSE);
                } else {
                        // Behavior code 34 is reported before the gift-code dialog opens.
                        GrAPI.getInstance().grUploadSDKBehavior(activity, 34);
                    GrGetGiftCodeDialog grGetGiftCodeDialogFragment =
                            new GrGetGiftCodeDialog(activity, data, giftHandler);
                    grGetGiftCodeDialogFragment.show();
                    personHandler.sendEmptyMessage(Constants.HANDLER_GIFT_CLOSE);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Holds a row's child views so they are looked up only when the row is inflated.
     */
    class ViewHolder {
        ImageView gameIcon;
        TextView giftName;
        TextView giftSurplus;
        TextView giftDeadline;
        Button getGift;
    }
}
