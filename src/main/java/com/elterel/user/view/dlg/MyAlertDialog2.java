/*
 * Shows a confirm dialog from the dlg_alert2 layout, in which callers set the title, message and
 * both button labels. Presses on the confirm and cancel buttons go to the matching method of one
 * optional callback. The constructor sets the content view, reads the screen width, finds the
 * views and registers this class as listener for both buttons, so every setter works once it
 * returns. show() centers the window at 80% of the width that was read, and show() and dismiss()
 * do nothing when the dialog is already in the requested state.
 */
package com.elterel.user.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.elterel.user.activity.R;

public class MyAlertDialog2 extends Dialog implements View.OnClickListener{

	private Context context;
	private int screenWidth;
	private TextView titleTv;
	private TextView msgTv;
	private Button confrimBtn;
	private Button cancelBtn;
	private OnClickListener onClickListener;
	public MyAlertDialog2(Context context,int theme) {
		super(context,theme);
		this.context=context;
		setContentView(R.layout.dlg_alert2);
		initData();
		initView();
		initEvent();
	}

	// 初始化数据
	private void initData() {
		// Throws ClassCastException unless the context is an Activity; the width is read only
		// once.
		screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();

	}

	// 初始化控件
	private void initView() {
		titleTv = (TextView) findViewById(R.id.titleTv);
		msgTv = (TextView) findViewById(R.id.msgTv);
		confrimBtn = (Button) findViewById(R.id.confrimBtn);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
	}


	// 初始化事件
	private void initEvent() {
		confrimBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
		
	}

	
	@Override
	public void onClick(View v) {
		// Neither branch dismisses the dialog, so closing it is up to the callback, and with a
		// null callback both buttons do nothing.
		if (v == confrimBtn) {
			if (onClickListener!=null) {
				onClickListener.confrim();
			}
		} 
		if (v == cancelBtn) {
			if (onClickListener!=null) {
				onClickListener.cancel();
			}
		} 
	}
	
	
	public void setTitle(String title){
		titleTv.setText(title);
	}
	
	public void setMsg(String msg){
		msgTv.setText(msg);
	}
	
	public void setConfrimBtnText(String text){
		confrimBtn.setText(text);
	}
	
	public void setCancelBtnText(String text){
		cancelBtn.setText(text);
	}
	
	
	public void setOnClickListener( OnClickListener onClickListener) {
		this.onClickListener=onClickListener;
	}
	
	@Override
	public void show() {
		if (!isShowing()) {
			super.show();
			getWindow().setGravity(Gravity.CENTER);
			// A 720-pixel-wide screen gives a 576-pixel window; the height wraps the content.
			getWindow().setLayout((int)(screenWidth * 0.8), LayoutParams.WRAP_CONTENT);
			
		}
	}
	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
		}
	}
	
	public interface OnClickListener{
		public void confrim();
		public void cancel();
		
	}

}
