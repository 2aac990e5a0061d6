/*
 * A custom ImageView that shows its content with rounded corners by clipping the canvas to a
 * rounded rectangle covering the whole view before the ImageView draws. The corner radius is fixed
 * at 15 pixels on both axes and does not depend on the view's size or attributes.
 */
package com.solsavio.mobile.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView{

	public RoundCornerImageView(Context context){
		super(context);

		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs){
		super(context, attrs);

		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);

		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
	}

	private Paint paint = new Paint();
	@Override
	protected void onDraw(Canvas canvas){
		Path clipPath = new Path();
		int w = this.getWidth();
		int h = this.getHeight();
		clipPath.addRoundRect(new RectF(0, 0, w, h), 15, 15, Path.Direction.CW);
		// The clip has to be set before super.onDraw, or the image would be drawn with square
		// corners; anything drawn later in this call is cut to the same shape.
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
	}
}
