/*
 * Clips an ImageView's normal drawing to a rounded rectangle the size of the view, with a corner
 * radius of ROUND_DP converted to pixels. onDraw draws the picture into an offscreen layer, then
 * erases everything outside the rounded rectangle, so the scale type still applies as usual inside
 * it.
 */
package com.elterel.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片。Whatever is set on it is drawn with its corners rounded.
 */
public class RoundedImageView extends ImageView {

	private static final float ROUND_DP = 5;

	private float roundRadius;
	private Paint maskPaint;
	private Path maskPath;
	private RectF rect;

	public RoundedImageView(Context context) {
		super(context);
		init(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		roundRadius = ROUND_DP * context.getResources().getDisplayMetrics().density;
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_OUT removes existing pixels wherever the paint draws, so the path has to cover the
		// outside, not the inside.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		maskPath = new Path();
		rect = new RectF();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// An empty view has no layer to draw, so nothing is drawn.
		if (w == 0 || h == 0) {
			return;
		}
		// The picture is drawn into a layer, then the four corners outside the rounded
		// rectangle are erased.
		int saveCount = canvas.saveLayer(0, 0, w, h, null);
		super.onDraw(canvas);
		rect.set(0, 0, w, h);
		maskPath.reset();
		maskPath.addRoundRect(rect, roundRadius, roundRadius, Path.Direction.CW);
		// INVERSE_WINDING fills everything outside the rounded rectangle, which leaves only the
		// four corners.
		maskPath.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(maskPath, maskPaint);
		// This puts the erased layer back onto the canvas. Without the separate layer, the erase
		// would also cut through anything already drawn behind the view.
		canvas.restoreToCount(saveCount);
	}
}
