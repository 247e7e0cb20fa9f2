/*
 * Drives pull-to-refresh and load-more for the ListView it is given. It builds a header and a
 * footer, adds them to the list, and is then driven entirely by the owner forwarding onScroll and
 * onTouchEvent. Touch moves run a small state machine in which setState also restyles the header,
 * and releasing in RELEASE asks the callback to refresh. Scroll updates record whether the top or
 * the end is visible, and checkLoad turns reaching the end into a single load request. The owner
 * closes each request with onRefreshComplete, onLoadComplete or setResultSize; setResultSize also
 * decides whether more pages may load.
 */
package com.elterel.user.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elterel.user.constant.App;

/**
 * The pull-down-refresh header, the load-more footer and their rules, shared by RefreshListView
 * and RefreshExpandListView. The header is the list's one header row, so data rows start at
 * position 1.
 */
class RefreshHelper {

	/** Calls the list's listener; false when it has none. */
	interface Callback {
		boolean refresh();
		boolean load();
	}

	// header states
	private static final int NONE = 0;
	/**
	 * PULL means the header is partly down. RELEASE means it is fully down and letting go will
	 * refresh. REFRESHING keeps the header open until onRefreshComplete.
	 */
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	// The header moves one pixel for every RATIO pixels the finger moves.
	private static final float RATIO = 3;

	private ListView list;
	private Callback callback;

	private LinearLayout header;
	private ImageView arrow;
	private ProgressBar headerProgress;
	private TextView headerTip;
	private int headerHeight;

	private LinearLayout footer;
	private ProgressBar footerProgress;
	private TextView footerTip;

	private int state = NONE;
	private boolean recording;
	/**
	 * The y position where the current pull began; it means something only while recording is
	 * true.
	 */
	private float startY;

	/**
	 * A pull can only start while this is 0, meaning the header row is the first visible position.
	 */
	private int firstVisibleItem;
	private boolean endReached;
	// true only while the last reported page was full, so more rows may come
	private boolean loadEnable;
	private boolean loading;

	RefreshHelper(ListView list, Callback callback) {
		this.list = list;
		this.callback = callback;
		Context context = list.getContext();
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);

		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		header.setOrientation(LinearLayout.HORIZONTAL);
		arrow = new ImageView(context);
		arrow.setImageResource(android.R.drawable.arrow_down_float);
		header.addView(arrow);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		header.addView(headerProgress);
		headerTip = new TextView(context);
		headerTip.setTextColor(Color.GRAY);
		headerTip.setPadding(pad, pad, pad, pad);
		headerTip.setText("下拉刷新");
		header.addView(headerTip);
		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The header is measured with no limits so its natural height is known before layout. A
		// top padding of minus that height then hides it above the rows until it is pulled.
		header.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		header.setPadding(0, -headerHeight, 0, 0);

		footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		footer.setOrientation(LinearLayout.HORIZONTAL);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footer.addView(footerProgress);
		footerTip = new TextView(context);
		footerTip.setTextColor(Color.GRAY);
		footerTip.setPadding(pad, pad, pad, pad);
		footer.addView(footerTip);
		footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Nothing shows below the rows until a result size is reported.
		showFooter(null, false);

		// false makes the header and footer unselectable, so taps on them are not treated as item
		// clicks.
		list.addHeaderView(header, null, false);
		list.addFooterView(footer, null, false);
	}

	void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		// The footer counts in totalItemCount, so the end is reached once the footer row is in
		// view, e.g. first 5 plus 6 visible against 11 in total. A count of 0 never triggers a
		// load.
		endReached = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		checkLoad();
	}

	/**
	 * The paging rule: once the list's end (the footer) is in view, one load is asked for, but only
	 * while the last page was full, no load is under way and no refresh is running.
	 */
	void checkLoad() {
		if (endReached && loadEnable && !loading && state != REFRESHING) {
			// loading is set only when a listener took the call, so with no listener the same
			// check simply runs again on later scrolls.
			if (callback.load()) {
				loading = true;
				showFooter("加载中...", true);
			}
		}
	}

	void onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (firstVisibleItem == 0) {
				recording = true;
				startY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// This covers a finger that went down mid-list and scrolled up to the top: the pull is
			// measured from the first move seen there.
			if (!recording && firstVisibleItem == 0) {
				recording = true;
				startY = ev.getY();
			}
			if (!recording || state == REFRESHING) {
				break;
			}
			// For example, a 150px drag gives 50px of pull, which is PULL for a 60px header and
			// RELEASE for a 45px one.
			float pulled = (ev.getY() - startY) / RATIO;
			if (pulled <= 0) {
				setState(NONE);
			} else {
				// Release refreshes once the whole header has come down.
				setState(pulled >= headerHeight ? RELEASE : PULL);
				// The padding runs from -headerHeight (hidden) up through 0 (fully shown) and
				// beyond, so the header follows the finger.
				header.setPadding(0, (int) pulled - headerHeight, 0, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A CANCEL never refreshes, even in RELEASE.
			if (state == RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				setState(REFRESHING);
				if (!callback.refresh()) {
					// With no listener the header closes at once instead of staying open in
					// REFRESHING.
					setState(NONE);
				}
			} else if (state != REFRESHING) {
				setState(NONE);
			}
			// Each gesture has to start its own recording.
			recording = false;
			break;
		}
	}

	private void setState(int newState) {
		// NONE and REFRESHING fully set padding, arrow and progress, so they can be entered from
		// any state. PULL and RELEASE change only the arrow and text, and leave the padding to the
		// caller.
		state = newState;
		switch (state) {
		case NONE:
			header.setPadding(0, -headerHeight, 0, 0);
			arrow.setVisibility(View.VISIBLE);
			arrow.setRotation(0);
			headerProgress.setVisibility(View.GONE);
			headerTip.setText("下拉刷新");
			break;
		case PULL:
			arrow.setRotation(0);
			headerTip.setText("下拉刷新");
			break;
		case RELEASE:
			arrow.setRotation(180);
			headerTip.setText("松开刷新");
			break;
		case REFRESHING:
			// Zero padding holds the header fully open while the refresh runs.
			header.setPadding(0, 0, 0, 0);
			arrow.setVisibility(View.GONE);
			headerProgress.setVisibility(View.VISIBLE);
			headerTip.setText("正在刷新...");
			break;
		}
	}

	void onRefreshComplete() {
		if (state != NONE) {
			setState(NONE);
		}
	}

	void onLoadComplete() {
		loading = false;
		// The "more" tip comes back only while paging is still open; after a short page, the end
		// tip set by setResultSize stays.
		if (loadEnable) {
			showFooter("更多", false);
		}
	}

	/**
	 * Reports how many rows the last page held. A full page (App.screen.PAGE_SIZE) lets the list
	 * ask for the next one at its end; a shorter or empty one ends paging.
	 */
	void setResultSize(int resultSize) {
		loading = false;
		// A page of exactly PAGE_SIZE rows counts as full; one row fewer ends paging.
		if (resultSize >= App.screen.PAGE_SIZE) {
			loadEnable = true;
			showFooter("更多", false);
		} else {
			loadEnable = false;
			// The caller has already changed its data; the adapter counts it even before the list
			// lays it out.
			ListAdapter adapter = list.getAdapter();
			// The list's adapter counts the header and footer, so they are subtracted to get data
			// rows: 7 from getCount with one header and one footer means 5 rows.
			int rows = adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
			showFooter(rows > 0 ? "已全部加载" : "暂无数据", false);
		}
	}

	private void showFooter(String tip, boolean progress) {
		footerProgress.setVisibility(progress ? View.VISIBLE : View.GONE);
		// A null tip hides the text entirely, which is how the footer starts out blank.
		footerTip.setVisibility(tip != null ? View.VISIBLE : View.GONE);
		footerTip.setText(tip);
	}
}
