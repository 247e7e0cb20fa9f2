/*
 * Draws a centred row of page dots for a ViewPager, with a filled dot that slides between them as
 * the pages scroll. setViewPager makes the indicator the pager's page-change listener. The scroll
 * callbacks store the page and the fraction scrolled in currentPage and pageOffset, then repaint.
 * onDraw turns those two values into the filled dot's position. Every pager callback is then
 * handed on to the listener given to setOnPageChangeListener, if there is one.
 */
package com.elterel.user.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点指示器。One circle per page of the ViewPager, in a centred row, with a filled circle that
 * follows the pages as they scroll. The pager holds a single page-change listener, so the
 * indicator installs itself there and passes every callback on to the listener set on it.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private float radius;
	private float spacing;
	private Paint pagePaint;
	private Paint strokePaint;
	private Paint fillPaint;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	private float pageOffset;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// The radius is 3dp, and neighbouring centres are three radii apart: at density 2 that is
		// a 6px radius and 18px between centres, which leaves a 6px gap between dots.
		radius = 3 * density;
		spacing = 3 * radius;
		pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pagePaint.setStyle(Paint.Style.FILL);
		pagePaint.setColor(0x66FFFFFF);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(density);
		strokePaint.setColor(0xFFDDDDDD);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xFFFFFFFF);
	}

	/** May be called again for the same pager, e.g. after it got a new adapter. */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// This replaces any listener the pager had, so other code must register through
		// setOnPageChangeListener to keep hearing page changes.
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		pageOffset = 0;
		// The page count may have changed, and the measured width depends on it.
		requestLayout();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private int getPageCount() {
		if (viewPager == null || viewPager.getAdapter() == null) {
			return 0;
		}
		return viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// The width is the dots, plus the gaps between them, plus 2px. With count 3, radius 6 and
		// spacing 18 that gives 3*12 + 2*6 + 2 = 50, plus padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * (spacing - 2 * radius) + 2);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// An adapter that has lost pages can leave currentPage past the end, so the filled dot is
		// pulled back to the last one.
		if (currentPage >= count) {
			currentPage = count - 1;
			pageOffset = 0;
		}
		float rowWidth = (count - 1) * spacing;
		// This is the x of the first centre, chosen so the row of centres sits centred inside the
		// padding.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + i * spacing;
			canvas.drawCircle(cx, cy, radius, pagePaint);
			canvas.drawCircle(cx, cy, radius, strokePaint);
		}
		// The filled dot sits pageOffset of the way to the next dot: page 1 at offset 0.5 draws it
		// at left + 1.5 * spacing, halfway between the second and third dots.
		canvas.drawCircle(left + (currentPage + pageOffset) * spacing, cy, radius, fillPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		pageOffset = 0;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
