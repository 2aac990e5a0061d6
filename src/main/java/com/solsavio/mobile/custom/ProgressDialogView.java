/*
 * Builds a loading view in code, with no layout file: an icon that turns once every 1200 ms,
 * optionally with a message on a background. The message forms put the icon and a TextView in a
 * LinearLayout, place that inside a RelativeLayout filling the width, and add the RelativeLayout
 * to this LinearLayout. The four-argument form has a fixed-size box and a hard-coded text color;
 * the six-argument form sizes its box to the content and takes an orientation and a color
 * resource; the two-argument form adds only the icon. Each dialog in this package picks one form
 * in its onCreate.
 */
package com.solsavio.mobile.custom;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.ImageUtils;

public class ProgressDialogView extends LinearLayout {

	/**
	 * Used when inflated from XML; it builds no children, so such a view shows nothing.
	 */
	public ProgressDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressDialogView(Context context,int resBack,int resIcon,String message) {
		super(context);

		// midparams is the layout of the RelativeLayout inside this view: full width, content
		// height, centered.
		LayoutParams midparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		midparams.gravity = Gravity.CENTER;

		LayoutParams layoutParamsBottom = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout layoutBottom = new RelativeLayout(context);
		layoutBottom.setLayoutParams(layoutParamsBottom);
		// The message box is fixed at 220 by 80 dip and centered horizontally in the
		// RelativeLayout.
		RelativeLayout.LayoutParams paramsImageBottom = new RelativeLayout.LayoutParams(
				ImageUtils.dip2px(context, 220), ImageUtils.dip2px(context, 80));
		paramsImageBottom.addRule(RelativeLayout.BELOW, 100000001);
		paramsImageBottom.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		LinearLayout loadingDialog = new LinearLayout(context);
		Log.i("ProgressDialogView", "resBack: "+resBack);
		// Only ids above 0 are applied, so 0 leaves the box without a background.
		if(resBack>0){
			loadingDialog.setBackgroundResource(resBack);
		}

	    LayoutParams loadingImageParams = new LayoutParams(ImageUtils.dip2px(context, 45), ImageUtils.dip2px(context, 45));
		loadingImageParams.gravity = Gravity.CENTER;
		loadingImageParams.leftMargin = ImageUtils.dip2px(context, 10);
		ImageView loadingImage= new ImageView(context);

		// Rotates from 0 to 360 degrees about the view's own center; with a linear interpolator
		// and 1200 ms per turn, the speed is an even 0.3 degrees per ms.
		Animation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setFillAfter(true);
        // The spin never stops while the view is shown.
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        // Without an icon, the ImageView is empty but still takes its space and runs the
        // animation.
        if(resIcon>0){
        	loadingImage.setImageResource(resIcon);
        }

        loadingImage.startAnimation(rotateAnimation);
        loadingDialog.addView(loadingImage, loadingImageParams);

		// The inner LinearLayout has no orientation set, so it is horizontal and the text sits to
		// the right of the icon, 20 dip away from it.
		LayoutParams tishi_textParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        tishi_textParams.gravity = Gravity.CENTER;
        tishi_textParams.leftMargin = ImageUtils.dip2px(context, 20);

        TextView tishi_text = new TextView(context);
        tishi_text.setText(message);
        tishi_text.setTextSize(18);
        // A fixed ARGB color, unlike the six-argument form, which resolves a color resource.
        tishi_text.setTextColor(0xff313431);

        loadingDialog.addView(tishi_text, tishi_textParams);
        layoutBottom.addView(loadingDialog,paramsImageBottom);

        addView(layoutBottom,midparams);
	}

	public ProgressDialogView(Context context,int resBack,int resIcon,String message,int resTextColor,boolean isHorizontal) {
		super(context);
		LayoutParams midparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		midparams.gravity = Gravity.CENTER;

		LayoutParams layoutParamsBottom = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout layoutBottom = new RelativeLayout(context);
		layoutBottom.setLayoutParams(layoutParamsBottom);
		// Here the width wraps the content, so a long message widens the box, while the height
		// stays at 80 dip.
		RelativeLayout.LayoutParams paramsImageBottom = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, ImageUtils.dip2px(context, 80));
		paramsImageBottom.addRule(RelativeLayout.BELOW, 100000001);
		paramsImageBottom.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		LinearLayout loadingDialog = new LinearLayout(context);
		Log.i("ProgressDialogView", "resBack: "+resBack);
		if(resBack>0){
			loadingDialog.setBackgroundResource(resBack);
		}

		LayoutParams loadingImageParams = null;
		// Horizontal puts a 45 dip icon to the left of the text; vertical stacks a smaller 35 dip
		// icon above it with a 10 dip gap at the top.
		if(isHorizontal){
			loadingDialog.setOrientation(LinearLayout.HORIZONTAL);
		    loadingImageParams = new LayoutParams(ImageUtils.dip2px(context, 45), ImageUtils.dip2px(context, 45));
			loadingImageParams.gravity = Gravity.CENTER;
			loadingImageParams.leftMargin = ImageUtils.dip2px(context, 10);
		}else{
			loadingDialog.setOrientation(LinearLayout.VERTICAL);
		    loadingImageParams = new LayoutParams(ImageUtils.dip2px(context, 35), ImageUtils.dip2px(context, 35));
			loadingImageParams.gravity = Gravity.CENTER;
			loadingImageParams.topMargin = ImageUtils.dip2px(context, 10);
		}

		ImageView loadingImage= new ImageView(context);

		Animation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        if(resIcon>0){
        	loadingImage.setImageResource(resIcon);
        }

        loadingImage.startAnimation(rotateAnimation);
        loadingDialog.addView(loadingImage, loadingImageParams);

        LayoutParams tipTextParams;

        // Both branches set 10 dip side margins; the vertical one also adds 5 dip above and below
        // the text.
        if(isHorizontal){
        	tipTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            tipTextParams.gravity = Gravity.CENTER;
            tipTextParams.leftMargin = ImageUtils.dip2px(context, 10);
            tipTextParams.rightMargin = ImageUtils.dip2px(context, 10);
        }else{
        	tipTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        	tipTextParams.gravity = Gravity.CENTER;
        	tipTextParams.leftMargin = ImageUtils.dip2px(context, 10);
            tipTextParams.rightMargin = ImageUtils.dip2px(context, 10);
            tipTextParams.topMargin = ImageUtils.dip2px(context, 5);
            tipTextParams.bottomMargin = ImageUtils.dip2px(context, 5);
        }

        TextView tipText = new TextView(context);
        tipText.setText(message);
        tipText.setTextSize(14);
        // resTextColor is looked up as a color resource id, so it must be one and not an ARGB
        // value.
        tipText.setTextColor(ContextCompat.getColor(context, resTextColor));

        loadingDialog.addView(tipText, tipTextParams);
        layoutBottom.addView(loadingDialog,paramsImageBottom);

        addView(layoutBottom,midparams);
	}

	/**
	 * 只显示一个旋转的图标
	 */
	public ProgressDialogView(Context context,int resIcon) {
		super(context);

		ImageView loadingImage= new ImageView(context);

		Animation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(Animation.INFINITE);

	    // The icon is 45 by 45 dip, the same size as in the horizontal message form.
	    LayoutParams params = new LayoutParams(ImageUtils.dip2px(context, 45), ImageUtils.dip2px(context, 45));
	    loadingImage.setLayoutParams(params);
        if(resIcon>0){
        	loadingImage.setImageResource(resIcon);
        }

        // The animation is started before the view is attached, and it runs once the view is
        // drawn.
        loadingImage.startAnimation(rotateAnimation);
        addView(loadingImage);
	}

}
