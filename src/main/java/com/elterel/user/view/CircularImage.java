/*
 * Shows its image cut to a circle. Each onDraw paints the normal ImageView content into an
 * offscreen layer, then erases everything outside the largest centred circle.
 */
package com.elterel.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像。Whatever is set on it (resource, drawable or bitmap, e.g. by ImageLoader) is drawn
 * clipped to the largest circle centred in the view.
 */
public class CircularImage extends ImageView {

	private Paint maskPaint;
	private Path maskPath;

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_OUT clears the destination wherever this paint draws, so drawing with it erases
		// instead of painting.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		maskPath = new Path();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		// The picture is drawn into a layer, then everything outside the circle is erased.
		int saveCount = canvas.saveLayer(0, 0, w, h, null);
		super.onDraw(canvas);
		maskPath.reset();
		// The radius is half the shorter side, so a 200x100 view gets a circle of radius 50
		// centred at (100, 50).
		maskPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// The inverse fill makes the path cover everything outside the circle, and that is what
		// gets erased.
		maskPath.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(maskPath, maskPaint);
		canvas.restoreToCount(saveCount);
	}
}
