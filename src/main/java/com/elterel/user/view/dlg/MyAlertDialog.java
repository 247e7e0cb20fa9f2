/*
 * Shows a centered alert with a title, a message and one button, built from the dlg_alert layout,
 * and passes the button press to an optional callback. The constructor sets the content view,
 * reads the screen width, finds the views and attaches the click handler, in that order, so the
 * setters can be used as soon as it returns. show() sizes the window from the width read at
 * construction.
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

public class MyAlertDialog extends Dialog implements View.OnClickListener{

	private Context context;
	private int screenWidth;
	private TextView titleTv;
	private TextView msgTv;
	private Button btn;
	private OnClickListener onClickListener;
	public MyAlertDialog(Context context,int theme) {
		super(context,theme);
		this.context=context;
		setContentView(R.layout.dlg_alert);
		initData();
		initView();
		initEvent();
	}

	// 初始化数据
	private void initData() {
		// The context must be an Activity or this cast throws; the width is read once, so the
		// dialog keeps this size even if the screen later changes.
		screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();

	}

	// 初始化控件
	private void initView() {
		titleTv = (TextView) findViewById(R.id.titleTv);
		msgTv = (TextView) findViewById(R.id.msgTv);
		btn = (Button) findViewById(R.id.btn);
	}


	// 初始化事件
	private void initEvent() {
		btn.setOnClickListener(this);
		
		
		
	}

	
	@Override
	public void onClick(View v) {
		// The dialog never closes itself here; the callback must call dismiss() if it wants that,
		// and with no callback set the button does nothing.
		if (v == btn) {
			if (onClickListener!=null) {
				onClickListener.onClick();
			}
		} 
	}
	
	
	public void setTitle(String title){
		titleTv.setText(title);
	}
	
	public void setMsg(String msg){
		msgTv.setText(msg);
	}
	
	public void setBtnText(String text){
		btn.setText(text);
	}
	
	
	
	public void setOnClickListener( OnClickListener onClickListener) {
		this.onClickListener=onClickListener;
	}
	
	@Override
	public void show() {
		// The isShowing() guard makes repeated show() calls harmless, and dismiss() below uses the
		// same guard.
		if (!isShowing()) {
			super.show();
			getWindow().setGravity(Gravity.CENTER);
			// For example, a 1080-pixel-wide screen gives an 864-pixel window, while the height
			// follows the content.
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
		public void onClick();
		
	}

}
