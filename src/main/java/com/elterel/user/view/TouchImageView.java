/*
 * Shows a drawable through an image matrix that this class owns. fitImage resets the matrix to a
 * centred fit-to-view scale whenever the drawable or the view size changes, and gestures then
 * change it in place. A ScaleGestureDetector sees every event and applies pinch zoom through
 * ScaleListener, while single-finger moves translate the matrix directly. After each change
 * keepInside shifts the picture so no gap shows that it could cover, and fitScale serves as the
 * lowest zoom.
 */
package com.elterel.user.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放图片。The picture is fitted into the view whenever it or the view size changes; two
 * fingers zoom it (up to MAX_ZOOM times the fitted size) and one finger pans it.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private Matrix matrix;
	/**
	 * values is reused for reading the matrix scale, so each scale event needs no new array.
	 */
	private float[] values;
	private RectF imageRect;
	/**
	 * The scale set by the last fit; zoom stays between fitScale and fitScale * MAX_ZOOM.
	 */
	private float fitScale = 1f;
	private ScaleGestureDetector scaleDetector;
	private boolean dragging;
	private float lastX;
	private float lastY;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		matrix = new Matrix();
		values = new float[9];
		imageRect = new RectF();
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		// The MATRIX scale type makes the view draw through setImageMatrix, which everything here
		// depends on.
		setScaleType(ScaleType.MATRIX);
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * Scales the picture to fit the view and centres it.
	 */
	private void fitImage() {
		// setImageDrawable may run from the super constructor, before the fields exist.
		if (matrix == null) {
			return;
		}
		Drawable d = getDrawable();
		int w = getWidth();
		int h = getHeight();
		// No drawable, no size yet, or a drawable without intrinsic size leaves the matrix as it
		// is; onSizeChanged fits it again later.
		if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		// The smaller ratio keeps the whole picture visible. A 400×200 drawable in a 200×200 view
		// gets min(0.5, 1.0) = 0.5 and is drawn 200×100, moved down 50 to centre it.
		fitScale = Math.min(w / dw, h / dh);
		matrix.setScale(fitScale, fitScale);
		matrix.postTranslate((w - dw * fitScale) / 2f, (h - dh * fitScale) / 2f);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		// The detector gets every event first so it can follow pointers even while a drag is
		// running.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			dragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning happens only with one finger and no pinch in progress.
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				// The first move after a finger change only records the position, so the picture
				// does not jump by the gap between fingers.
				if (dragging) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					keepInside();
					setImageMatrix(matrix);
				}
				lastX = event.getX();
				lastY = event.getY();
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// The remaining finger starts a new drag from where it is.
			dragging = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// All events are consumed so the detector sees the whole gesture.
		return true;
	}

	/**
	 * Keeps a picture smaller than the view centred, and a larger one covering the view.
	 */
	private void keepInside() {
		Drawable d = getDrawable();
		imageRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(imageRect);
		int w = getWidth();
		int h = getHeight();
		float dx = 0;
		float dy = 0;
		// A picture narrower than the view is centred: 100 wide at left 30 in a 200-wide view
		// gives dx = 50 - 30 = 20.
		if (imageRect.width() <= w) {
			dx = (w - imageRect.width()) / 2f - imageRect.left;
		} else if (imageRect.left > 0) {
			dx = -imageRect.left;
		} else if (imageRect.right < w) {
			dx = w - imageRect.right;
		}
		if (imageRect.height() <= h) {
			dy = (h - imageRect.height()) / 2f - imageRect.top;
		} else if (imageRect.top > 0) {
			dy = -imageRect.top;
		} else if (imageRect.bottom < h) {
			dy = h - imageRect.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			matrix.getValues(values);
			// MSCALE_X alone gives the zoom because the matrix only ever gets uniform scales and
			// translations.
			float current = values[Matrix.MSCALE_X];
			float target = current * detector.getScaleFactor();
			// With fitScale 0.5 the zoom stays in 0.5 to 2.0, so a pinch asking for 2.4 is cut to
			// 2.0. factor is taken relative to the current scale, so postScale lands exactly on
			// the limit.
			target = Math.max(fitScale, Math.min(target, fitScale * MAX_ZOOM));
			float factor = target / current;
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			keepInside();
			setImageMatrix(matrix);
			return true;
		}
	}
}
