/*
 * Adapter for the person-center message list. addData replaces the rows with the given list. Each
 * row shows title, creation time and author text. The read flag picks both the pair of icons and
 * the text colors for the row.
 */
package com.solsavio.mobile.personcenter.fragment.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.mobile.base.GrR;
import com.solsavio.sdk.net.model.MsgFragmentJBean.Datas;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GrMsgFragmentAdapter extends BaseAdapter {

    private List<Datas> dataList = new ArrayList<>();
    /**
     * The stream fields are used only within one getView call and reset to null at its end.
     */
    private InputStream noticeInputStream;
    private InputStream gotoInputStream;
    private Bitmap noticeBitmap;
    private Bitmap gotoBitmap;

    /**
     * The list is cleared before copying, so each call shows exactly the given items and nothing
     * from before.
     */
    public void addData(List<Datas> list) {
        this.dataList.clear();
        this.dataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(GrR.layout.gr_listview_fragment_personcenter_msg, parent, false);
            vh.imageNotice = (ImageView) convertView.findViewById(GrR.id.gr_msg_img);
            // The view named from shows the title, and content shows the author field.
            vh.from = (TextView) convertView.findViewById(GrR.id.gr_tv_msg_title);
            vh.date = (TextView) convertView.findViewById(GrR.id.gr_tv_msg_date);
            vh.content = (TextView) convertView.findViewById(GrR.id.gr_tv_msg_content);
            vh.imgGotoMsg = (ImageView) convertView.findViewById(GrR.id.gr_msg_gotomsg);
            convertView.setTag(vh);
        }
        vh = (ViewHolder) convertView.getTag();
        Datas datas = dataList.get(position);
        vh.from.setText(datas.getTitle());
        vh.date.setText(datas.getCreate_time());
        vh.content.setText(datas.getAuthor());

        // unread messages are highlighted, read ones use the greyed-out icons and colors
        if (datas.getRead() == 0) {
            noticeInputStream = parent.getContext().getResources().openRawResource(GrR.drawable.gr_msg_notice);
            gotoInputStream = parent.getContext().getResources().openRawResource(GrR.drawable.gr_gotomsg);
            vh.from.setTextColor(-26089);
            vh.date.setTextColor(-26089);
            vh.content.setTextColor(-26089);
        } else if (datas.getRead() == 1) {
            noticeInputStream = parent.getContext().getResources().openRawResource(GrR.drawable.gr_msg_notice_already);
            gotoInputStream = parent.getContext().getResources().openRawResource(GrR.drawable.gr_already_gotomsg);
            vh.from.setTextColor(-13224394);
            vh.date.setTextColor(-10395295);
            vh.content.setTextColor(-10395295);
        }
        // Each bind opens, decodes and closes the raw resources afresh. No bitmap is reused across
        // rows.
        vh.imageNotice.setImageBitmap(BitmapFactory.decodeStream(noticeInputStream));
        vh.imgGotoMsg.setImageBitmap(BitmapFactory.decodeStream(gotoInputStream));
        // Both streams are closed once decoded. A failure is only printed, and the row view is
        // still returned.
        try {
            noticeInputStream.close();
            gotoInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing the fields keeps a stream from one bind from being reused by the next.
        noticeInputStream = null;
        gotoInputStream = null;
        return convertView;
    }

    /**
     * Holds a row's child views so they are looked up only when the row is inflated.
     */
    class ViewHolder {
        ImageView imageNotice;
        TextView from;
        TextView date;
        TextView content;
        ImageView imgGotoMsg;
    }
}
