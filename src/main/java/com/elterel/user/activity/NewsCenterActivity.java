/*
 * Hosts three child screens, consultations, news and recommendations, as tabs in a TabHost, with a
 * cursor image under the selected title and a tip view per tab whose visibility follows the
 * counters in App.messageTip. Tapping a title or swiping sideways changes the tab. curIndex holds
 * the selected tab (1 to 3) and toIndex the target, and translateCursor moves the cursor by the
 * difference between them. A receiver registered in onCreate and unregistered in onDestroy
 * re-shows tips when a message broadcast arrives; tapping a tab hides its tip and zeroes its
 * counter.
 */
package com.elterel.user.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elterel.user.activity.R;
import com.elterel.user.constant.App;

/**
 * 消息中心
 * 
 */
public class NewsCenterActivity extends ActivityGroup {

	public static boolean isForeground = false;
	
	private TextView myConsult, myConsultTip, news, newsTip, recommendYou,
			recommendYouTip;
	private ImageView cursor;

	private float downX;
	private float upX;
	private float translateUnit;
	/**
	 * One-based index of the selected tab, matching the first tab chosen in initWidget; TabHost
	 * itself counts tabs from zero.
	 */
	private int curIndex = 1;
	private int toIndex;

	private TabHost newsCenterTabHost;

	private JPushReceiver jPushReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_center);
		
		initData();
		initWidget();
		initViewData();
		initListener();
	}

	private void initData() {
		IntentFilter jPushFilter = new IntentFilter("com.elterel.user.jpush.msg");
		jPushReceiver = new JPushReceiver();
		registerReceiver(jPushReceiver, jPushFilter);
	} 
	
	private void initWidget() {
		newsCenterTabHost = (TabHost) this.findViewById(R.id.newsCenterTabHost);
		// Setup with the local activity manager lets the tabs below use Intents as their content.
		newsCenterTabHost.setup(this.getLocalActivityManager());
		
		myConsult = (TextView) this.findViewById(R.id.myConsult);
		myConsultTip = (TextView) this.findViewById(R.id.myConsultTip);
		news = (TextView) this.findViewById(R.id.news);
		newsTip = (TextView) this.findViewById(R.id.newsTip);
		recommendYou = (TextView) this.findViewById(R.id.recommendYou);
		recommendYouTip = (TextView) this.findViewById(R.id.recommendYouTip);
		cursor = (ImageView) this.findViewById(R.id.cursor);
		
		// getWidth returns an int, so the division truncates before the value is stored as a
		// float. A 1080-pixel width gives 360, one third of the screen per tab.
		translateUnit = this.getWindowManager().getDefaultDisplay().getWidth() / 3;
		
		newsCenterTabHost.addTab(newsCenterTabHost.newTabSpec("myConsult").setIndicator("myConsult").setContent(new Intent(NewsCenterActivity.this, MyConsultActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		newsCenterTabHost.addTab(newsCenterTabHost.newTabSpec("news").setIndicator("news").setContent(new Intent(NewsCenterActivity.this, NewsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		newsCenterTabHost.addTab(newsCenterTabHost.newTabSpec("recommendYou").setIndicator("recommendYou").setContent(new Intent(NewsCenterActivity.this, RecommendYouActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		newsCenterTabHost.setCurrentTabByTag("myConsult");
	}
	
	private void initViewData(){
		// Each of the three keys must hold a non-null Integer, or the unboxing fails.
		if(App.messageTip.get("msg_my_consult") != 0){
			myConsultTip.setVisibility(View.VISIBLE);
		}
		if(App.messageTip.get("msg_news") != 0){
			newsTip.setVisibility(View.VISIBLE);
		}		
		if(App.messageTip.get("msg_recommend_you") != 0){
			recommendYouTip.setVisibility(View.VISIBLE);
		}
	}
	
	private void initListener() {
		myConsult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (curIndex != 1) {
					newsCenterTabHost.setCurrentTabByTag("myConsult");
				}
				// toIndex is set and the cursor moved before curIndex changes, because
				// translateCursor measures from curIndex to toIndex. Tapping the tab that is
				// already selected gives a distance of zero, so the cursor stays in place.
				toIndex = 1;
				translateCursor();
				curIndex = 1;
				myConsultTip.setVisibility(View.GONE);
				App.messageTip.put("msg_my_consult", 0);
			}

		});
		
		news.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (curIndex != 2) {
					newsCenterTabHost.setCurrentTabByTag("news");
				}
				toIndex = 2;
				translateCursor();
				curIndex = 2;
				newsTip.setVisibility(View.GONE);
				App.messageTip.put("msg_news", 0);
			}

		});

		recommendYou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (curIndex != 3) {
					newsCenterTabHost.setCurrentTabByTag("recommendYou");
				}
				toIndex = 3;
				translateCursor();
				curIndex = 3;
				recommendYouTip.setVisibility(View.GONE);
				App.messageTip.put("msg_recommend_you", 0);
			}

		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("newsdev", "捕捉到");
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			upX = event.getX();

			// A swipe to the right goes back one tab; any nonzero distance counts. setCurrentTab
			// takes zero-based indices, so from curIndex 3 it selects index 1, the second tab.
			if (upX > downX) {
				if (curIndex != 1) {
					newsCenterTabHost.setCurrentTab(curIndex - 2);
					toIndex = curIndex - 1;
					translateCursor();
					curIndex--;
				}
			} else if (upX < downX) {
				// A swipe to the left goes forward one tab. The one-based curIndex already equals
				// the zero-based index of the next tab, so from 1 it selects index 1.
				if (curIndex != 3) {
					newsCenterTabHost.setCurrentTab(curIndex);
					toIndex = curIndex + 1;
					translateCursor();
					curIndex++;
				}
			}
		}
		// Returning true for every event keeps the gesture's later events, including ACTION_UP,
		// coming here.
		return true;
	}

	private void translateCursor() {

		float curX = cursor.getLeft();
		float curY = cursor.getTop();

		boolean transRight = true;

		if (toIndex > curIndex) {
			transRight = true;
		} else if (toIndex < curIndex) {
			transRight = false;
		}

		if (transRight) {
			// Moving from tab 1 to tab 3 with a 360 unit puts the left edge at curX + 720. The
			// cursor's width and height are kept.
			int l = (int) ((toIndex - curIndex) * translateUnit + curX);
			int t = (int) curY;
			cursor.layout(l, t, l + cursor.getWidth(), t + cursor.getHeight());
		} else {
			int l = (int) (curX - (curIndex - toIndex) * translateUnit);
			int t = (int) curY;
			cursor.layout(l, t, l + cursor.getWidth(), t + cursor.getHeight());
		}
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Only shows tips whose counters are non-zero and never hides one; the tab clicks hide them.
	 */
	class JPushReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (App.messageTip.get("msg_my_consult") != 0) {
				myConsultTip.setVisibility(View.VISIBLE);
			}
			if (App.messageTip.get("msg_news") != 0) {
				newsTip.setVisibility(View.VISIBLE);
			}
			if (App.messageTip.get("msg_recommend_you") != 0) {
				recommendYouTip.setVisibility(View.VISIBLE);
			}
		}

	}
	
	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(jPushReceiver);
		super.onDestroy();
	}
}
