/*
 * Draws a vertical wheel by keeping an offscreen LinearLayout of item views around the current
 * item. That column is drawn shifted by scrollingOffset and clipped to the padding. buildItems
 * refills the column from the adapter, reusing the old views, and runs in both onMeasure and
 * onDraw, so every frame shows the items for the present currentItem. measureItems lays the column
 * out at the inner width and takes the item height from the first item; AbstractWheel uses that
 * height as one scrolling step.
 */
package com.elterel.user.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮。Shows VISIBLE_ITEMS items one above the other, the current one in the middle between
 * two divider lines. Unless the layout fixes its size, it is as wide as its widest item and
 * VISIBLE_ITEMS items high.
 */
public class WheelVerticalView extends AbstractWheel {

	/**
	 * With 5 visible items, SIDE_ITEMS is 5 / 2 + 1 = 3, so seven views are built, with the
	 * current one at index 3 of the column.
	 */
	private static final int VISIBLE_ITEMS = 5;
	// items built on each side of the middle one, one more than shown so scrolling shows no gap
	private static final int SIDE_ITEMS = VISIBLE_ITEMS / 2 + 1;

	private LinearLayout itemsLayout;
	private List<View> recycledItems = new ArrayList<View>();
	private NumericWheelAdapter builtAdapter;
	private int itemHeight;
	private Paint dividerPaint;

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dividerPaint = new Paint();
		dividerPaint.setColor(0xFFCCCCCC);
		dividerPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected int getItemDimension() {
		return itemHeight;
	}

	@Override
	protected float getMotionEventPosition(MotionEvent event) {
		return event.getY();
	}

	@Override
	protected float getFlingVelocity(float velocityX, float velocityY) {
		return velocityY;
	}

	/** Fills itemsLayout with the items from SIDE_ITEMS above the current one to SIDE_ITEMS below. */
	private boolean buildItems() {
		if (viewAdapter != builtAdapter) {
			// Item views of another adapter are not reused.
			itemsLayout.removeAllViews();
			recycledItems.clear();
			builtAdapter = viewAdapter;
		}
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return false;
		}
		// Children are taken from last to first and handed out again from the end of the list, so
		// each place in the column gets back the view it had before.
		for (int i = itemsLayout.getChildCount() - 1; i >= 0; i--) {
			recycledItems.add(itemsLayout.getChildAt(i));
		}
		itemsLayout.removeAllViews();
		int count = viewAdapter.getItemsCount();
		int current = isCyclic ? currentItem : Math.min(currentItem, count - 1);
		for (int i = current - SIDE_ITEMS; i <= current + SIDE_ITEMS; i++) {
			// On a cyclic wheel with 12 items and current 0, places -3 to -1 show items 9 to 11.
			int index = isCyclic ? (i % count + count) % count : i;
			boolean exists = index >= 0 && index < count;
			View convertView = recycledItems.isEmpty() ? null : recycledItems.remove(recycledItems.size() - 1);
			// A place past the end still gets a real view, showing item 0, so that it keeps the
			// column's spacing.
			View item = viewAdapter.getItem(exists ? index : 0, convertView, itemsLayout);
			// Places beyond the ends of a non-cyclic wheel stay empty.
			item.setVisibility(exists ? View.VISIBLE : View.INVISIBLE);
			itemsLayout.addView(item);
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int paddingH = getPaddingLeft() + getPaddingRight();
		int paddingV = getPaddingTop() + getPaddingBottom();
		int width = paddingH;
		if (buildItems()) {
			// Measured without limits first, to learn the width of the widest item.
			itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width += itemsLayout.getMeasuredWidth();
		}
		width = resolveSize(width, widthMeasureSpec);
		measureItems(width - paddingH);
		// Before any item has been measured, itemHeight is 0 and the height is the padding alone.
		int height = resolveSize(itemHeight * VISIBLE_ITEMS + paddingV, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/** Measures and lays out the items at the given width, and takes the item height. */
	private void measureItems(int width) {
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
		if (itemsLayout.getChildCount() > 0) {
			// All items are taken to be as high as the first one.
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!buildItems()) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// The items were just rebuilt, so they must be measured and laid out again before drawing.
		measureItems(width);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float middleTop = getPaddingTop() + (height - itemHeight) / 2f;
		canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
		// This puts the current item, index SIDE_ITEMS of the column, at middleTop, and
		// scrollingOffset then moves the whole column. With 40px items and a 200px inner height,
		// middleTop is 80 and the shift is 80 - 120 = -40, so the first item is clipped above the
		// top.
		canvas.translate(getPaddingLeft(), middleTop - SIDE_ITEMS * itemHeight + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		// The dividers stay fixed while the items move between them.
		canvas.drawLine(getPaddingLeft(), middleTop, getPaddingLeft() + width, middleTop, dividerPaint);
		canvas.drawLine(getPaddingLeft(), middleTop + itemHeight, getPaddingLeft() + width, middleTop + itemHeight, dividerPaint);
	}
}
