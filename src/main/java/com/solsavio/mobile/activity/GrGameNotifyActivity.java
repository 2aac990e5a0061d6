/*
 * Shows a full-screen game notice image inside a centered box sized from the intent's width and
 * height extras, with a close button at the box's top right. onCreate decodes a cached copy from
 * external storage, named after the SOLSAVIO_GAME_ID metadata, and addView starts downloading the
 * image from the address extra. A finished download is stored in the image cache and replaces the
 * shown image. Closing by the button, the back press or the back key runs GrShowGameNotice's
 * doLoginAfterShowNotice and then finishes.
 */
package com.solsavio.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.defineview.RoundCornerImageView;
import com.solsavio.mobile.gamenotice.GrShowGameNotice;
import com.solsavio.mobile.netControl.GrDownUtil;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.Util;

public class GrGameNotifyActivity extends Activity{
    private RelativeLayout noticeLayout;
    private int width;
    private int height;
    private String path;

    private RoundCornerImageView imgShow;
    private RoundCornerImageView imgBack;
    private Bitmap bitmap;
    private String fileName;
    /**
     * Any message delivered here shows the bitmap field decoded in onCreate, stretched to fill the
     * view. This handler is passed to GrDownUtil.down in addView.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            imgShow.setScaleType(ImageView.ScaleType.FIT_XY);
            imgShow.setImageBitmap(bitmap);
            return false;
        }
    });

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏显示

        setContentView(GrR.layout.gr_gamenotice);

        Intent intent = getIntent();
        // If the extras are missing, the box size falls back to WRAP_CONTENT.
        width = intent.getIntExtra("width", ViewGroup.LayoutParams.WRAP_CONTENT);
        height = intent.getIntExtra("height", ViewGroup.LayoutParams.WRAP_CONTENT);
        path = intent.getStringExtra("address");
        // The game ID from metadata, as a string, is the cache file name; an ID of 7 reads
        // <external storage>/SolsavioDownload/7. decodeFile returns null when that file is missing
        // or cannot be decoded, so bitmap may be null.
        fileName = Util.getIntFromMateData(this, "SOLSAVIO_GAME_ID") + "";
        bitmap = BitmapFactory.decodeFile(Environment
                .getExternalStorageDirectory() + "/SolsavioDownload/" + fileName);

        noticeLayout = (RelativeLayout) findViewById(GrR.id.gr_img_gamenotife);
        addView();
    }

    private void addView(){
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                width, height);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        RelativeLayout reLayout = new RelativeLayout(this);
        reLayout.setLayoutParams(relativeParams);
        noticeLayout.addView(reLayout);

        // The image fills the box. The close button is added after it, so it draws on top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imgShow = new RoundCornerImageView(this);
        reLayout.addView(imgShow,params);

        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imgBack = new RoundCornerImageView(this);
        imgBack.setImageResource(GrR.drawable.gr_pop_back);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        reLayout.addView(imgBack,backParams);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAfterFinish();
            }
        });
        GrDownUtil.down(this, handler, GrDownUtil.TYPE_IAMGE, path, new GrDownUtil.OnDownCompelet() {
            @Override
            public void downCompelet(String url, Object obj, int imageLength,Context context) {
                if (obj!=null) {
                    // A length of 0 leaves the stored solsavio_image_length preference untouched.
                    if(imageLength!=0){
                        ImageUtils.setSharePreferences(context, "solsavio_image_length", imageLength);
                    }
                    // This local shadows the field, so the field and the handler keep the bitmap
                    // decoded in onCreate.
                    Bitmap bitmap = (Bitmap) obj;
                    ImageUtils.addImageToCache(bitmap, fileName);
                    imgShow.setScaleType(ImageView.ScaleType.FIT_XY);
                    imgShow.setImageBitmap(bitmap);

                }
            }
        });
    }
    private void loginAfterFinish(){
        // Every exit path goes through here, so the post-notice login step runs before the
        // activity closes.
        GrShowGameNotice.getInstance().doLoginAfterShowNotice();

        finish();
    }

    public void onBackPressed() {
        super.onBackPressed();
        loginAfterFinish();
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here without calling super and goes straight to
        // loginAfterFinish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            loginAfterFinish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
