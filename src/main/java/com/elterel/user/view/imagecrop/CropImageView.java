/*
 * Lets the user choose a rectangle on a bitmap shown with FIT_CENTER. updateImageRect works out
 * imageRect, where the picture is drawn, on every draw and touch. The first time after a new
 * bitmap or a size change it also sets window, the crop rectangle, in view coordinates. A touch
 * down records which edges, or the whole window, are held as a bit set, and moves then pass their
 * deltas to moveWindow, which keeps the window on the picture and above a minimum size.
 * getCroppedImage maps window back to bitmap pixels through the drawn scale.
 */
package com.elterel.user.view.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 图片裁剪。Shows the bitmap fitted into the view under a crop window. Dragging inside the window
 * moves it; dragging near an edge or a corner resizes it; it always stays on the picture.
 * getCroppedImage returns the part of the bitmap inside the window.
 */
public class CropImageView extends ImageView {

	// window edges a touch can hold
	private static final int LEFT = 1;
	/**
	 * The flags combine, so a corner is for example LEFT | TOP; MOVE is only ever used on its own.
	 */
	private static final int TOP = 2;
	private static final int RIGHT = 4;
	private static final int BOTTOM = 8;
	private static final int MOVE = 16;

	/**
	 * A touch within this many pixels of an edge grabs that edge.
	 */
	private float touchSlop;
	/**
	 * The smallest window side; moveWindow lowers it when the drawn picture is smaller still.
	 */
	private float minSize;
	private RectF imageRect = new RectF();
	private RectF window = new RectF();
	/**
	 * false makes the next updateImageRect set the window again. A new bitmap or a new size makes
	 * the old view coordinates stale.
	 */
	private boolean windowSet;
	private Paint dimPaint;
	private Paint borderPaint;
	private int held;
	private float lastX;
	private float lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		touchSlop = 24 * density;
		minSize = 40 * density;
		setScaleType(ScaleType.FIT_CENTER);
		dimPaint = new Paint();
		dimPaint.setColor(0xAA000000);
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
		borderPaint.setColor(0xFFFFFFFF);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		windowSet = false;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		windowSet = false;
	}

	/**
	 * Works out where the picture is drawn. The first time, the window covers the picture less a
	 * tenth on each side.
	 */
	private boolean updateImageRect() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return false;
		}
		imageRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// The image matrix maps the drawable into the content area, so padding is added to get the
		// view coordinates that touch events use.
		Matrix m = new Matrix(getImageMatrix());
		m.postTranslate(getPaddingLeft(), getPaddingTop());
		m.mapRect(imageRect);
		if (!windowSet) {
			// A picture drawn 500×300 gets a 400×240 window, inset 50 at the sides and 30 at top
			// and bottom.
			float dx = imageRect.width() / 10f;
			float dy = imageRect.height() / 10f;
			window.set(imageRect.left + dx, imageRect.top + dy, imageRect.right - dx, imageRect.bottom - dy);
			windowSet = true;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!updateImageRect()) {
			return;
		}
		// The picture outside the window is dimmed.
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, window.top, dimPaint);
		// The top and bottom bands span the full picture width, and the side bands only the
		// window's height, so no area is dimmed twice.
		canvas.drawRect(imageRect.left, window.bottom, imageRect.right, imageRect.bottom, dimPaint);
		canvas.drawRect(imageRect.left, window.top, window.left, window.bottom, dimPaint);
		canvas.drawRect(window.right, window.top, imageRect.right, window.bottom, dimPaint);
		canvas.drawRect(window, borderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!updateImageRect()) {
			return super.onTouchEvent(event);
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			held = 0;
			// Left is tested before right, so on a window narrower than twice touchSlop, a touch
			// near both edges grabs the left one.
			if (Math.abs(x - window.left) < touchSlop) {
				held |= LEFT;
			} else if (Math.abs(x - window.right) < touchSlop) {
				held |= RIGHT;
			}
			if (Math.abs(y - window.top) < touchSlop) {
				held |= TOP;
			} else if (Math.abs(y - window.bottom) < touchSlop) {
				held |= BOTTOM;
			}
			boolean nearX = x > window.left - touchSlop && x < window.right + touchSlop;
			boolean nearY = y > window.top - touchSlop && y < window.bottom + touchSlop;
			// Touches far outside the window grab nothing; touches inside and away from the edges
			// move the whole window.
			if (!nearX || !nearY) {
				held = 0;
			} else if (held == 0) {
				held = MOVE;
			}
			lastX = x;
			lastY = y;
			// Returning false on ACTION_DOWN means the view gets no more events of a gesture that
			// grabbed nothing.
			return held != 0;
		case MotionEvent.ACTION_MOVE:
			if (held != 0) {
				moveWindow(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			held = 0;
			break;
		}
		return true;
	}

	private void moveWindow(float dx, float dy) {
		if (held == MOVE) {
			// The shift is clamped so the whole window stays on the picture: with window.left at
			// 60 and imageRect.left at 50, dx can go no lower than -10.
			dx = Math.max(imageRect.left - window.left, Math.min(dx, imageRect.right - window.right));
			dy = Math.max(imageRect.top - window.top, Math.min(dy, imageRect.bottom - window.bottom));
			window.offset(dx, dy);
			return;
		}
		// minSize of 80px on a picture drawn 60px tall gives a 60px minimum, so the window can
		// still fit.
		float min = Math.min(minSize, Math.min(imageRect.width(), imageRect.height()));
		if ((held & LEFT) != 0) {
			// Each edge is held between the picture's edge and the opposite edge less min, so the
			// window never flips or shrinks below min.
			window.left = Math.max(imageRect.left, Math.min(window.left + dx, window.right - min));
		}
		if ((held & RIGHT) != 0) {
			window.right = Math.min(imageRect.right, Math.max(window.right + dx, window.left + min));
		}
		if ((held & TOP) != 0) {
			window.top = Math.max(imageRect.top, Math.min(window.top + dy, window.bottom - min));
		}
		if ((held & BOTTOM) != 0) {
			window.bottom = Math.min(imageRect.bottom, Math.max(window.bottom + dy, window.top + min));
		}
	}

	/**
	 * @return the part of the bitmap under the crop window, or the whole bitmap while the view has
	 *         not been laid out
	 */
	public Bitmap getCroppedImage() {
		Drawable d = getDrawable();
		// Only bitmap drawables can be cropped; anything else gives null.
		if (!(d instanceof BitmapDrawable)) {
			return null;
		}
		Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
		if (!updateImageRect()) {
			return bitmap;
		}
		// Bitmap pixels per drawn pixel: a 1000px-wide bitmap drawn 500px wide gives 2.
		float scaleX = bitmap.getWidth() / imageRect.width();
		float scaleY = bitmap.getHeight() / imageRect.height();
		// Rounding can step past the bitmap, so x and y are floored at 0 and the size is capped at
		// the pixels left. Math.max(1, …) keeps createBitmap from getting a zero size.
		int x = Math.max(0, Math.round((window.left - imageRect.left) * scaleX));
		int y = Math.max(0, Math.round((window.top - imageRect.top) * scaleY));
		int w = Math.min(bitmap.getWidth() - x, Math.round(window.width() * scaleX));
		int h = Math.min(bitmap.getHeight() - y, Math.round(window.height() * scaleY));
		return Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
	}
}
