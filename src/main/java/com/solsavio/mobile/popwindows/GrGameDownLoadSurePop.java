/*
 * Builds a confirmation popup entirely in code: a white, rounded, vertical panel holding an
 * optional icon, a question naming the game, and cancel and confirm buttons. The constructor
 * builds the view first, which also creates the two buttons that onClick later tells apart by
 * identity. The popup registers itself as the click listener of both buttons, and showAtLocation
 * always anchors on the activity's decor view.
 */
package com.solsavio.mobile.popwindows;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsavio.mobile.GrListeners;
import com.solsavio.mobile.utils.ImageUtils;

/**
 * Asks the user to confirm a game download. Confirm calls the listener and closes the popup,
 * cancel only closes it.
 */
public class GrGameDownLoadSurePop extends PopupWindow implements View.OnClickListener {

    private GrListeners.OnSureDownLoadListener listener;
    private Activity activity;
    /**
     * Assigned in createView during construction; onClick compares the clicked view against
     * sureBtn by reference.
     */
    private Button cancelBtn, sureBtn;

    /**
     * @param icon the game's icon; may be null
     */
    public GrGameDownLoadSurePop(GrListeners.OnSureDownLoadListener listener, Activity activity,
                                 int width, int height, Bitmap icon, String gameName) {
        super(width, height);
        this.listener = listener;
        this.activity = activity;
        setContentView(createView(icon, gameName));
        // Focusable lets the popup take key events such as back; together with the transparent
        // background set below, touches outside the content dismiss it, while the panel's own
        // white background stays what is seen.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private View createView(Bitmap icon, String gameName) {
        int padding = ImageUtils.dip2px(activity, 16);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(ImageUtils.dip2px(activity, 8));
        layout.setBackground(background);

        if (icon != null) {
            ImageView iconView = new ImageView(activity);
            iconView.setImageBitmap(icon);
            // The icon is scaled into a 60 dp square; with a null icon the message becomes the
            // first child.
            int size = ImageUtils.dip2px(activity, 60);
            layout.addView(iconView, new LinearLayout.LayoutParams(size, size));
        }

        TextView message = new TextView(activity);
        message.setText("确定下载《" + gameName + "》吗？");
        message.setTextColor(Color.BLACK);
        message.setPadding(0, padding, 0, padding);
        layout.addView(message);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelBtn = new Button(activity);
        cancelBtn.setText("取消");
        cancelBtn.setOnClickListener(this);
        sureBtn = new Button(activity);
        sureBtn.setText("确定");
        sureBtn.setOnClickListener(this);
        buttons.addView(cancelBtn);
        buttons.addView(sureBtn);
        layout.addView(buttons);
        return layout;
    }

    @Override
    public void onClick(View v) {
        if (v == sureBtn) {
            // listener is used without a null check, so a confirm tap needs a non-null listener;
            // it runs before dismiss, while the popup is still showing.
            listener.onSureDownLoadListener();
        }
        dismiss();
    }

    /**
     * Shows the popup over the activity's window. The given view is ignored as anchor, because
     * the caller passes the popup's own content view, which has no window yet.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(activity.getWindow().getDecorView(), gravity, x, y);
    }
}
