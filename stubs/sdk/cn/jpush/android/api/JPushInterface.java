// Stand-in for the JPush Android SDK (cn.jpush.android.api), written for this project.
// The push service cannot be had here: the settings are kept, setAlias keeps the alias and
// answers its callback, and the action and extra names are the ones the manifest's receiver
// filter (receiver.MyReceiver) names.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean debugMode;
	private static Context appContext;
	private static int latestNotificationNumber;
	private static String alias;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void setLatestNotificationNumber(Context context, int maxNum) {
		latestNotificationNumber = maxNum;
	}

	/**
	 * Keeps the alias and answers the callback with code 0 (success); no tags are set.
	 */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		if (callback != null) {
			// Answers at once on the caller's thread with 0; JPush answers later from its own
			// thread and can report errors.
			callback.gotResult(0, alias, null);
		}
	}
}
