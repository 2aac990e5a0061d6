/*
 * Adapter for a list of downloadable games. Each row shows the game's icon, name and intro, and
 * has a download button. Icons are read from a file cached under external storage; on a miss,
 * ImageUtils is asked to fetch the icon into the row's view. The button opens a
 * GrGameDownLoadSurePop with this adapter as its listener. When the user confirms,
 * onSureDownLoadListener acts on the position saved at click time.
 */
package com.solsavio.mobile.personcenter.fragment.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.mobile.GrListeners;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.popwindows.GrGameDownLoadSurePop;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.DownLoadFragmentJBean;

import java.util.ArrayList;
import java.util.List;

public class GrDownLoadFragmentAdapter extends BaseAdapter implements GrListeners.OnSureDownLoadListener {
    /**
     * Grows with every addData call and is never cleared in this class.
     */
    private List<DownLoadFragmentJBean.DownLoadList> list = new ArrayList<>();
    private final String PATH = "/SolsavioDownload/";
    /**
     * One placeholder ImageView per list entry. Each one only carries a tag pointing at the icon
     * view of the row currently bound to that position.
     */
    private ImageView[] imgGameIcons;
    /**
     * Position of the most recently tapped download button. It is read when the popup confirms.
     */
    private int postion;
    private Activity activity;

    public GrDownLoadFragmentAdapter() {
        list = new ArrayList<>();
    }

    /**
     * Appends rather than replaces: adding 3 items and then 2 gives 5 rows, and the icon array is
     * rebuilt with 5 entries. activity is set first because the placeholder views are built with
     * it.
     */
    public void addData(List<DownLoadFragmentJBean.DownLoadList> list, Activity activity) {
        this.activity = activity;
        this.list.addAll(list);
        getImgGameIcons(this.list);
        notifyDataSetChanged();
    }

    /**
     * Sizes the array to the whole list and discards earlier placeholders, so tags from previous
     * binds are lost until rows are bound again.
     */
    private void getImgGameIcons(List<DownLoadFragmentJBean.DownLoadList> list) {
        imgGameIcons = new ImageView[list.size()];
        for (int i = 0; i < imgGameIcons.length; i++) {
            imgGameIcons[i] = new ImageView(activity);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder vh;
        // A row view is inflated only when none is recycled. Its child views are looked up once
        // and kept in the ViewHolder tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(GrR.layout.gr_listview_fragment_personcenter_download, parent, false);
            vh.gameIcon = (ImageView) convertView.findViewById(GrR.id.gr_img_gameicon);
            vh.gameName = (TextView) convertView.findViewById(GrR.id.gr_tv_gamename);
            vh.gameIntroduce = (TextView) convertView.findViewById(GrR.id.gr_tv_game_introduce);
            vh.downLoadGame = (Button) convertView.findViewById(GrR.id.gr_btn_download);
            convertView.setTag(vh);
        }
        vh = (ViewHolder) convertView.getTag();
        if (imgGameIcons != null) {
            // The tag is refreshed on every bind, because a recycled row view may now show a
            // different position.
            imgGameIcons[position].setTag(vh.gameIcon);
        }
        final DownLoadFragmentJBean.DownLoadList downloadFrag = list.get(position);
        // Cache file name is the game id plus "download". For example, game id 12 reads
        // /SolsavioDownload/12download. On a miss, the same name is passed to ImageUtils.
        final String fileName = downloadFrag.getGame_id() + "download";
        final String IconUrl = downloadFrag.getGame_img();
        // decodeFile returns null when the cached file is missing or unreadable, which sends the
        // row down the download branch.
        final Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + PATH + fileName);
        if (bitmap != null) {
            vh.gameIcon.setImageBitmap(bitmap);
        } else {
            // Uses the icon view tagged just above for this position.
            ImageView img = (ImageView) imgGameIcons[position].getTag();
            if (img != null) {
                ImageUtils.downLoadAndSetBitmap(position, img, parent, fileName, IconUrl);
            }
        }
        vh.gameName.setText(downloadFrag.getGame_name());
        vh.gameIntroduce.setText("\u6e38\u620f\u7b80\u4ecb\uff1a" + downloadFrag.getGame_intr());

        // The listener is attached again on every bind, so a recycled button acts on the current
        // position and item.
        vh.downLoadGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the tapped position in the shared field. A later tap on another row
                // overwrites it before confirmation.
                postion = position;
                GrGameDownLoadSurePop pop = new GrGameDownLoadSurePop(
                        GrDownLoadFragmentAdapter.this,
                        activity,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        bitmap,
                        downloadFrag.getGame_name()
                );
                pop.showAtLocation(pop.getContentView(), Gravity.CENTER, 0, 0);
                ImageUtils.setBackGroundAlpha(pop,activity);
            }
        });

        return convertView;
    }

    /**
     * Holds a row's child views so getView skips repeated findViewById calls.
     */
    class ViewHolder {
        ImageView gameIcon;
        TextView gameName;
        TextView gameIntroduce;
        Button downLoadGame;
    }

    @Override
    public void onSureDownLoadListener() {
        // Reads the position saved by the last button tap and builds the download id from the game
        // id and that position.
        startDownLoadService(activity, list.get(postion), list.get(postion).getGame_id() + postion);
    }

    private void startDownLoadService(Activity context,DownLoadFragmentJBean.DownLoadList game, String downId) {
    }
}
