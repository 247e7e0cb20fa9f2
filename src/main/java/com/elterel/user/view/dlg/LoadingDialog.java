/*
 * Shows a centered loading indicator whose frame animation starts once in the constructor. show
 * and dismiss check isShowing first, so showing it while it is visible, or dismissing it while it
 * is hidden, does nothing.
 */
package com.elterel.user.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import com.elterel.user.activity.R;

public class LoadingDialog extends Dialog{
	
	public LoadingDialog(Context context,int theme) {
		super(context,theme);
		setContentView(R.layout.dlg_loading);
		init();
	}
	
	/**
	 * 初始化布局
	 */
	private void init(){
		ImageView loading=(ImageView) findViewById(R.id.loading);
		// The cast requires the ImageView's drawable in dlg_loading to be an AnimationDrawable,
		// otherwise ClassCastException is thrown.
		AnimationDrawable animation=(AnimationDrawable) loading.getDrawable();
		// Started once here; neither show nor dismiss restarts or stops it.
		animation.start();
	}
	
	@Override
	public void show() {
		if(!isShowing()){
			super.show();
			// Only the gravity is changed, so the size comes from the layout and theme.
			getWindow().setGravity(Gravity.CENTER);
		}
	}
	
	@Override
	public void dismiss() {
		if(isShowing()){
			super.dismiss();
		}
	}
}
