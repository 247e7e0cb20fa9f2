/*
 * Collects free-text feedback and sends it to the server. submit checks the trimmed text, shows a
 * loading dialog and hands the text to UserService.saveFeedback with this activity's handler. The
 * handler's message later closes the dialog and reports the outcome as a toast.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elterel.user.activity.R;
import com.elterel.user.json.BaseResultHandler;
import com.elterel.user.model.BaseResult;
import com.elterel.user.service.UserService;
import com.elterel.user.view.dlg.LoadingDialog;

/**
 * 意见反馈界面
 */

public class FeedBackActivity extends Activity {
	
	private EditText content;
	
	private UserService userService = new UserService();
	
	private LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		content = (EditText) findViewById(R.id.content);
		loadingDialog = new LoadingDialog(this, R.style.customDialog);
	}
	
	public void back(View v) {
		this.finish();
	}
	
	public void submit(View v) {
		// Whitespace-only input counts as empty, so "   " is refused here with a prompt toast and
		// no request is made.
		if(content.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入意见！", Toast.LENGTH_SHORT).show();
			return;
		}
		loadingDialog.show();
		userService.saveFeedback(this, content.getText().toString().trim(), "", handler);
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message mes) {
			// The dialog closes first, whatever the outcome, and msg.obj must be a
			// BaseResultHandler. An error code of -1 is shown as a network failure; a result code
			// of MM1000 shows success, and any other code shows the server's own message.
			loadingDialog.dismiss();
			BaseResultHandler baseResultH = (BaseResultHandler) mes.obj;
			// -1: 网络连接失败
			if(baseResultH.getErrorCode() == -1) {
				Toast.makeText(FeedBackActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			} else {
				BaseResult baseResult = baseResultH.getBaseResult();
				if(baseResult.getResultCode().equals("MM1000")) {
					Toast.makeText(FeedBackActivity.this, "意见保存成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(FeedBackActivity.this, baseResult.getResultMassage(), Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
}
