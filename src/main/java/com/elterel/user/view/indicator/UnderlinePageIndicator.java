/*
 * Draws one bar whose width is the view's inner width divided by the page count, and whose left
 * edge follows the ViewPager's scroll position. setViewPager makes the view the pager's only
 * page-change listener. The scroll callbacks record the page and fraction, and onDraw turns them
 * into the bar's place. No callback is passed on to anyone else.
 */
package com.elterel.user.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下划线指示器。A bar as wide as one page's share of the view that slides under the page tabs as
 * the ViewPager scrolls.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private Paint paint;
	private ViewPager viewPager;
	private int currentPage;
	private float pageOffset;

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFF33B5E5);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		pageOffset = 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Unless the layout sets a height, the line is 3dp thick.
		int height = (int) (3 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
		// The width is whatever the parent offers, so each page's share of the bar is taken from
		// the full available width.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null || viewPager.getAdapter() == null || viewPager.getAdapter().getCount() == 0) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		// Keeps the bar inside the view after the adapter has shrunk.
		if (currentPage >= count) {
			currentPage = count - 1;
			pageOffset = 0;
		}
		float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
		// An inner width of 300 with 3 pages gives a 100px bar; page 1 scrolled 0.25 puts its left
		// edge at paddingLeft + 125.
		float left = getPaddingLeft() + pageWidth * (currentPage + pageOffset);
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		pageOffset = 0;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
