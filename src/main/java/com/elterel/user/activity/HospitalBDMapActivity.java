/*
 * Shows the hospital map screen from its layout; back(View) closes it and has the signature a
 * layout's onClick attribute needs.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 医院地图
 */
public class HospitalBDMapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_bd_map);
	}

	public void back(View v) {
		finish();
	}
}
