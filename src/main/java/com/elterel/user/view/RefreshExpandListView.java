/*
 * Gives an ExpandableListView the shared RefreshHelper, which adds the pull header and the load
 * footer and holds all of the refresh and paging state. The callback passes refresh and load
 * requests on to whichever listener is set. It returns false when there is none, so the helper can
 * back out of that state. Scroll and touch events are handed on to the helper, and callers report
 * results back through setResultSize, onLoadComplete and onRefreshComplete.
 */
package com.elterel.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 下拉刷新、上拉加载的可扩展列表, with the rules of RefreshListView. Its one header row comes
 * before the groups; the group and child positions given to listeners are not shifted by it.
 * Pulling the list down past the header and releasing calls onRefresh; reaching the end while
 * the last page was full (see setResultSize) calls onLoad.
 */
public class RefreshExpandListView extends ExpandableListView implements AbsListView.OnScrollListener {

	private RefreshHelper helper;
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public RefreshExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The helper is built in the constructor, so its header and footer are on the list before
		// the constructor returns.
		helper = new RefreshHelper(this, new RefreshHelper.Callback() {
			@Override
			public boolean refresh() {
				// Returning false tells the helper nothing is refreshing, and it closes the header
				// again.
				if (onRefreshListener == null) {
					return false;
				}
				onRefreshListener.onRefresh();
				return true;
			}

			@Override
			public boolean load() {
				if (onLoadListener == null) {
					return false;
				}
				onLoadListener.onLoad();
				return true;
			}
		});
		// The list listens to its own scrolling. AbsListView keeps only one scroll listener, so
		// setting another would cut the helper off from onScroll and stop load-more.
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/** Hides the header after a refresh; harmless when none is running. */
	public void onRefreshComplete() {
		helper.onRefreshComplete();
	}

	/** Ends a load, so the next end of the list may load again. */
	public void onLoadComplete() {
		helper.onLoadComplete();
	}

	/**
	 * @param resultSize rows in the page just received: a full page (App.screen.PAGE_SIZE) means
	 *            more may come; fewer, or 0, end paging
	 */
	public void setResultSize(int resultSize) {
		helper.setResultSize(resultSize);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The positions passed on are raw and still include the header row, which the helper's top
		// check relies on.
		helper.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The helper only watches the event; returning super's result keeps normal scrolling,
		// expanding and clicks.
		helper.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
