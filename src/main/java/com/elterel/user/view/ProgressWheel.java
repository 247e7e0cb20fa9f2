/*
 * Draws a circular rim and, while spinning, a fixed-length arc over it that moves forward every
 * frame. spin and stopSpinning only set the flag and request a redraw. onDraw itself keeps the
 * animation going: it draws the arc at angle, advances angle and schedules the next frame. The
 * loop therefore stops on the first draw after spinning turns false.
 */
package com.elterel.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载转圈。A rim with a bar that runs round it from spin() until stopSpinning().
 */
public class ProgressWheel extends View {

	/**
	 * At 10 degrees every 16ms, one full turn takes 36 frames, about 0.58 seconds.
	 */
	private static final int BAR_LENGTH = 60; // degrees
	private static final int SPIN_SPEED = 10; // degrees per frame
	private static final int DELAY_MILLIS = 16; // between frames

	private Paint rimPaint;
	private Paint barPaint;
	private RectF circleBounds;
	private int barWidth;
	private boolean spinning;
	private int angle;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		barWidth = (int) (4 * context.getResources().getDisplayMetrics().density);
		rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(barWidth);
		rimPaint.setColor(0x33000000);
		barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);
		barPaint.setColor(0xFF3FB8AF);
		circleBounds = new RectF();
	}

	public void spin() {
		spinning = true;
		invalidate();
	}

	public void stopSpinning() {
		spinning = false;
		// Resetting angle makes the next spin start again at the top.
		angle = 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Unless the layout sets a size, the wheel is 40dp across.
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// A stroke is centred on its path, so taking barWidth off the diameter keeps half a stroke
		// on each side inside the padding.
		float size = Math.min(w, h) - barWidth;
		// A view too small to hold one stroke draws nothing and schedules no frame.
		if (size <= 0) {
			return;
		}
		float left = getPaddingLeft() + (w - size) / 2f;
		float top = getPaddingTop() + (h - size) / 2f;
		circleBounds.set(left, top, left + size, top + size);
		canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
		if (spinning) {
			// drawArc measures from 3 o'clock, so subtracting 90 puts angle 0 at 12 o'clock.
			canvas.drawArc(circleBounds, angle - 90, BAR_LENGTH, false, barPaint);
			// The modulo keeps angle between 0 and 350.
			angle = (angle + SPIN_SPEED) % 360;
			postInvalidateDelayed(DELAY_MILLIS);
		}
	}
}
