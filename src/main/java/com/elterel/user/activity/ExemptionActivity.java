/*
 * Shows a disclaimer page by loading the App.url.EXEMPTION address into a WebView with JavaScript
 * on and network images allowed; back closes the screen.
 */
package com.elterel.user.activity;

import com.elterel.user.constant.App;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * 免责声明
 */
public class ExemptionActivity extends Activity {
	
	private WebView exemptionWv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exemption);
		initWidget();
		initData();
	}

	private void initWidget() {
		exemptionWv = (WebView) findViewById(R.id.exemptionWv);
		exemptionWv.getSettings().setJavaScriptEnabled(true);
		exemptionWv.getSettings().setBlockNetworkImage(false);
	}

	private void initData() {
		// Runs after initWidget, so the settings above already apply to this load.
		exemptionWv.loadUrl(App.url.EXEMPTION);
	}

	public void back(View v) {
		finish();
	}
}
