/*
 * Turns touch drags and flings into a wheel position made of an item index and a pixel offset, and
 * brings the wheel to rest on a whole item. During a drag, onTouchEvent moves the wheel directly;
 * a fling is handed to a Scroller, and a release calls justify. A main-thread Handler then replays
 * the Scroller frame by frame through doScroll. A fling run ends in justify, and a justify run
 * ends in finishScrolling, which clears the offset and tells the listeners. Subclasses supply the
 * item size, the touch axis and the drawing from currentItem and scrollingOffset.
 */
package com.elterel.user.view.wheel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮。A wheel of the items of a NumericWheelAdapter that the user turns by dragging or flinging;
 * when it comes to rest it settles on the nearest item and tells its scrolling listeners. The
 * current item is an index from 0. A cyclic wheel runs from the last item back to the first.
 * Subclasses lay the items out along their axis and draw them.
 */
public abstract class AbstractWheel extends View {

	private static final int SCROLL_DURATION = 400;
	private static final int FRAME_DELAY = 16;
	private static final int MSG_SCROLL = 0;
	/**
	 * The message kind tells the frame handler what to do once the Scroller stops: a fling goes on
	 * to justify, and a justify finishes.
	 */
	private static final int MSG_JUSTIFY = 1;

	protected NumericWheelAdapter viewAdapter;
	protected int currentItem;
	protected boolean isCyclic;
	// how far the items are moved from rest along the axis, in pixels; positive towards the
	// earlier items
	protected int scrollingOffset;

	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private boolean isScrollingPerformed;
	private float lastTouchedPosition;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	/**
	 * Holds the Scroller position at the last frame. Every run starts the Scroller at 0, so this
	 * is reset to 0 before each start.
	 */
	private int lastScrollPosition;
	private Handler animationHandler;

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollPosition = 0;
				// Only the y value moves. Bounds of half the int range leave the fling practically
				// unbounded.
				scroller.fling(0, 0, 0, (int) getFlingVelocity(velocityX, velocityY), 0, 0,
						-Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				animationHandler.sendEmptyMessageDelayed(MSG_SCROLL, FRAME_DELAY);
				return true;
			}
		});
		// Each frame moves the wheel by what the scroller moved since the last one.
		animationHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				scroller.computeScrollOffset();
				int position = scroller.getCurrY();
				int delta = position - lastScrollPosition;
				lastScrollPosition = position;
				if (delta != 0) {
					doScroll(delta);
				}
				if (!scroller.isFinished()) {
					sendEmptyMessageDelayed(msg.what, FRAME_DELAY);
				} else if (msg.what == MSG_SCROLL) {
					justify();
				} else {
					finishScrolling();
				}
			}
		};
	}

	/** The size of one item along the wheel's axis, or 0 before it is known. */
	protected abstract int getItemDimension();

	/** The touch position along the wheel's axis. */
	protected abstract float getMotionEventPosition(MotionEvent event);

	/** The fling velocity along the wheel's axis. */
	protected abstract float getFlingVelocity(float velocityX, float velocityY);

	public void setViewAdapter(NumericWheelAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Shows the item at index at once. An index out of range wraps round on a cyclic wheel and is
	 * clamped on another.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		if (isCyclic) {
			// This wraps negatives too: with 12 items, -1 becomes 11 and 28 becomes 4.
			index = (index % count + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		// setCurrentItem itself tells no scrolling listener about the change.
		if (index != currentItem || scrollingOffset != 0) {
			currentItem = index;
			scrollingOffset = 0;
			invalidate();
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			// Events are still consumed when the wheel is disabled or has no adapter.
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchedPosition = getMotionEventPosition(event);
			// A new touch stops any fling or justify in progress, leaving the wheel where it is
			// under the finger.
			scroller.forceFinished(true);
			animationHandler.removeMessages(MSG_SCROLL);
			animationHandler.removeMessages(MSG_JUSTIFY);
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (getMotionEventPosition(event) - lastTouchedPosition);
			if (distance != 0) {
				startScrolling();
				doScroll(distance);
				// Only the whole pixels used are added, so fractions of a pixel carry over into
				// the next move.
				lastTouchedPosition += distance;
			}
			break;
		}
		boolean flinging = gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// A fling carries on in the handler and justifies when it stops; any other release
		// justifies at once.
		if (!flinging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	/**
	 * Moves the items by delta pixels. Each time an item's worth has passed the middle, the
	 * current item changes by one.
	 */
	private void doScroll(int delta) {
		int itemDimension = getItemDimension();
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0 || itemDimension == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		// A shorter adapter may have come since the current item was set.
		int current = isCyclic ? currentItem : Math.min(currentItem, count - 1);
		scrollingOffset += delta;
		// Example with 40px items: current 5, offset 0 and delta 50 give offset 50, passed =
		// round(1.25) = 1, position 4, and 10 left over as offset.
		int passed = Math.round((float) scrollingOffset / itemDimension);
		int position = current - passed;
		if (isCyclic) {
			position = (position % count + count) % count;
		} else {
			// On a non-cyclic wheel, passed is recomputed from the clamped position so the surplus
			// stays in scrollingOffset. At item 0, a delta of 50 gives position -1, which is
			// clamped to 0, so passed is 0 and the offset is later capped at 40.
			position = Math.max(0, Math.min(position, count - 1));
			passed = current - position;
		}
		scrollingOffset -= passed * itemDimension;
		if (!isCyclic) {
			// The first and last items can be pulled at most one item beyond the middle.
			if (position == 0) {
				scrollingOffset = Math.min(scrollingOffset, itemDimension);
			}
			if (position == count - 1) {
				scrollingOffset = Math.max(scrollingOffset, -itemDimension);
			}
		}
		currentItem = position;
		invalidate();
	}

	/** Scrolls back to rest the nearest item in the middle, then finishes. */
	private void justify() {
		if (scrollingOffset != 0) {
			lastScrollPosition = 0;
			// Scrolls by minus the offset, so the deltas the frames pass to doScroll add up to
			// bringing scrollingOffset back to 0.
			scroller.startScroll(0, 0, 0, -scrollingOffset, SCROLL_DURATION);
			animationHandler.sendEmptyMessageDelayed(MSG_JUSTIFY, FRAME_DELAY);
		} else {
			finishScrolling();
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		// Whatever offset is left, for example from rounding, is dropped here.
		scrollingOffset = 0;
		invalidate();
		// Listeners hear of the finish only if a drag announced a start, so a tap with no movement
		// tells them nothing.
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
