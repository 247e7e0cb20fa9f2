package com.elterel.user.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.activity.LaunchActivity;
import com.elterel.user.activity.MyAppointmentActivity;
import com.elterel.user.activity.MyConsultActivity;
import com.elterel.user.activity.NewsActivity;
import com.elterel.user.activity.RecommendYouActivity;
import com.elterel.user.activity.SysInfoActivity;
import com.elterel.user.constant.App;

import java.util.List;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			processCustomMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> infos = am.getRunningAppProcesses();
			for (RunningAppProcessInfo info : infos) {
				if (info.processName.equals(context.getPackageName())) {
					Intent it = new Intent(Intent.ACTION_MAIN);
					it.addCategory(Intent.CATEGORY_LAUNCHER);
					it.setClass(context, LaunchActivity.class);// 启动主界面
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					context.startActivity(it);
				}
			}
		}
	}

	// counts unread pushed messages per type and notifies the UI
	private void processCustomMessage(Context context, Bundle bundle) {

		try {
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			JSONObject jo = JSONObject.parseObject(extra);
			if (jo.containsKey("msg_my_appointment")) {
				if (!MyAppointmentActivity.isForeground) {
					int num = App.messageTip
							.get("msg_my_appointment");
					App.messageTip.put("msg_my_appointment", num + 1);
				}
				Intent msgIntent = new Intent("com.elterel.user.jpush.msg");
				context.sendBroadcast(msgIntent);
			}

			if (jo.containsKey("msg_my_consult")) {
				if (!MyConsultActivity.isForeground) {
					int num = App.messageTip.get("msg_my_consult");
					App.messageTip.put("msg_my_consult", num + 1);
				}
				Intent msgIntent = new Intent("com.elterel.user.jpush.msg");
				context.sendBroadcast(msgIntent);
			}

			if (jo.containsKey("msg_news")) {
				if (!NewsActivity.isForeground) {
					int num = App.messageTip.get("msg_news");
					App.messageTip.put("msg_news", num + 1);
				}
				Intent msgIntent = new Intent("com.elterel.user.jpush.msg");
				context.sendBroadcast(msgIntent);
			}

			if (jo.containsKey("msg_recommend_you")) {
				if (!RecommendYouActivity.isForeground) {
					int num = App.messageTip
							.get("msg_recommend_you");
					App.messageTip.put("msg_recommend_you", num + 1);
				}
				Intent msgIntent = new Intent("com.elterel.user.jpush.msg");
				context.sendBroadcast(msgIntent);
			}

			if (jo.containsKey("msg_information")) {
				if (!SysInfoActivity.isForeground) {
					int num = App.messageTip.get("msg_information");
					App.messageTip.put("msg_information", num + 1);
				}
				Intent msgIntent = new Intent("com.elterel.user.jpush.msg");
				context.sendBroadcast(msgIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
