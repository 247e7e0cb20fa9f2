/*
 * Displays a single news message passed in as a serialized "newsInfo" extra, showing its title,
 * publish time and content; nothing is filled in when the extra is absent.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elterel.user.model.NewsInfo;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class InformationDisplayActivity extends Activity {
	
	private TextView title;
	private TextView deployTime;
	private TextView content;
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Maps a message type code from "1" to "5" to a display label, which is used when the message
	 * has no title.
	 */
	private Map<String, String> mType = new HashMap<String, String>();	
	private String[] type = { "节日问候", "健康提醒", "医生资讯", "系统资讯" };
	private NewsInfo newsInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_display);
		
		newsInfo = (NewsInfo)getIntent().getSerializableExtra("newsInfo");
		initWidget();
		initPageData();
	}
	
	private void initWidget() {
		title = (TextView) findViewById(R.id.title);
		deployTime = (TextView) findViewById(R.id.deployTime);
		content = (TextView) findViewById(R.id.content);
	}

	private void initPageData() {
		// The map is filled here, so this must run before the title lookup below.
		mType.put("1", "节日关怀");
		mType.put("2", "健康提醒");
		mType.put("3", "医生资讯");
		mType.put("4", "系统资讯");
		mType.put("5", "医生通知信息");
		if(newsInfo != null){
			if(newsInfo.getTitle() != null && !newsInfo.getTitle().equals("")){
				title.setText(newsInfo.getTitle());
			}else{
				// A null or empty title falls back to the type label. A type code outside the map
				// gives a null lookup, which TextView shows as empty text.
				title.setText(mType.get(newsInfo.getMsgType()));
			}
			// SimpleDateFormat.format accepts a Date or a Number, so msgTime must be one of those
			// or the call throws.
			deployTime.setText("发布时间：　　" + dateFormat.format(newsInfo.getMsgTime()));
			content.setText(newsInfo.getContent());
		}
	}

	public void back(View v) {
		finish();
	}
	
}
