/*
 * Has no layout of its own and only forwards to HomeActivity.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动界面：打开主界面后关闭自己
 */
public class LaunchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, HomeActivity.class));
		// Finishing right after starting HomeActivity keeps this screen off the back stack, so
		// Back from home does not land here again.
		finish();
	}
}
