/*
 * Lets the user pick ring, vibrate or silent for the phone through three check boxes that act as a
 * single choice. Each time a box changes, the choice is applied to the system AudioManager.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.elterel.user.activity.R;

/**
 * 消息提醒设置界面
 * 
 * 
 */

public class NewsCallSettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ImageButton backIb;
	private CheckBox bellCb, shakeCb, noiselessCb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_call_seting);

		initView();
		initEvent();
	}

	private void initView() {
		backIb = (ImageButton) this.findViewById(R.id.backIb);
		
		bellCb = (CheckBox) this.findViewById(R.id.bellCb);
		shakeCb = (CheckBox) this.findViewById(R.id.shakeCb);
		noiselessCb = (CheckBox) this.findViewById(R.id.noiselessCb);

		// Shows the phone's current mode; the listeners are not set yet, so nothing is changed.
		int mode = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
		bellCb.setChecked(mode == AudioManager.RINGER_MODE_NORMAL);
		shakeCb.setChecked(mode == AudioManager.RINGER_MODE_VIBRATE);
		noiselessCb.setChecked(mode == AudioManager.RINGER_MODE_SILENT);
	}

	private void initEvent() {
		backIb.setOnClickListener(this);

		bellCb.setOnCheckedChangeListener(this);
		shakeCb.setOnCheckedChangeListener(this);
		noiselessCb.setOnCheckedChangeListener(this);

	}

	@Override
	public void onClick(View view) {

		//当返回键被触发
		if (view == backIb) {
			finish();
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean checked) {

		// Checking a box unchecks the other two. Each setChecked that changes a state calls this
		// method again for that box; because that box is now unchecked, the nested call only runs
		// the guard and setAlarms below.
		if(view == bellCb){
			
			if(checked){
				shakeCb.setChecked(false);
				noiselessCb.setChecked(false);
			}
			
		}else if(view == shakeCb){
			
			if(checked){
				bellCb.setChecked(false);
				noiselessCb.setChecked(false);
			}
			
		}else if(view == noiselessCb){
			
			if(checked){
				bellCb.setChecked(false);
				shakeCb.setChecked(false);
			}
			
		}
		
		// Unchecking the only checked box would leave none checked, so ring is checked again. For
		// example, unchecking vibrate ends in ring mode.
		if (!bellCb.isChecked() && !shakeCb.isChecked() && !noiselessCb.isChecked()) {
			bellCb.setChecked(true);
		}
		
		setAlarms();
	}
	
	/**
	 * 改变手机的声音模式
	 */
	private void setAlarms(){
		AudioManager am = (AudioManager) super.getSystemService(Context.AUDIO_SERVICE);
		
		// Boxes are tested in the order ring, vibrate, silent, and the first checked one wins.
		// After onCheckedChanged, at most one box is checked.
		if(bellCb.isChecked()){
			//铃声
			am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			
		}else if(shakeCb.isChecked()){
			//震动
			am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			
		}else if(noiselessCb.isChecked()){
			//静音
			am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			
		}
	}

}
