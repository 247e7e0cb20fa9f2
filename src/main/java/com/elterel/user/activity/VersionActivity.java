package com.elterel.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elterel.user.util.UpdateManager;

/**
 * 版本信息界面
 */
public class VersionActivity extends Activity {
	private UpdateManager updateManager;

	private TextView versionTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version);
		updateManager = new UpdateManager(this);
		versionTv = (TextView) findViewById(R.id.versionTv);
		// The version is read from the package com.elterel.user.activity; if the lookup throws,
		// the label keeps the layout's text.
		try {
			versionTv.setText("美美牙"
					+ getPackageManager().getPackageInfo(
							"com.elterel.user.activity", 0).versionName);
		} catch (Exception e) {
		}
	}

	// 返回按钮
	public void back(View v) {
		finish();
	}

	public void update(View v) {
		updateManager.checkUpdate(true);
	}

}
