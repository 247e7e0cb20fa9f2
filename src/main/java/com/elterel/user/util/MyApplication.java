/*
 * Runs one-time startup work when the app process is created: it installs the crash handler,
 * starts push messaging, sets up the chat client and configures the shared image loader. Push and
 * chat setup both read the private preferences file "mmyp_user_info". Each one registers the
 * stored phone alias or chat id only when that value is non-empty, so a user with no saved details
 * gets library setup without an identity. Incoming chat messages become an app-wide broadcast that
 * other components can listen for.
 */
package com.elterel.user.util;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.elterel.user.activity.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.Set;

/**
 * 这里可以进行初始化等操作
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Crash handling is set up before the SDK init calls that follow it in onCreate.
		initCrash();
		initJPush();
		initRc();
		initBDMap();
		initImageLoad();
	}

	private void initJPush() {

		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		// Keeps only the latest push notification in the status bar, so a new one replaces the one
		// before it.
		JPushInterface.setLatestNotificationNumber(this, 1);

		SharedPreferences sharedPreferences = getSharedPreferences(
				"mmyp_user_info", MODE_PRIVATE);
		String userTel = sharedPreferences.getString("mmyp_user_tel", "");
		// The alias is the stored phone number with "mmyp" in front, e.g. a saved "13800000000"
		// becomes "mmyp13800000000". The empty default skips alias setup, and the callback only
		// logs the result code.
		if (userTel != null && !userTel.equals("")) {
			JPushInterface.setAlias(this, "mmyp" + userTel,
					new TagAliasCallback() {

						@Override
						public void gotResult(int code, String alias,
								Set<String> tags) {
							Log.d("tag", code + "|" + alias);
						}
					});
		}
	}

	private void initRc() {
		// Any exception from chat init or connect is caught and logged here, so a chat failure
		// does not stop the image loader setup that runs later in onCreate.
		try {
			// Rongcloud connect
			RongIM.init(this, "YOUR_RONG_APP_KEY", R.drawable.ic_logo);
			
			SharedPreferences sharedPreferences = getSharedPreferences(
					"mmyp_user_info", MODE_PRIVATE);
			String userRcId = sharedPreferences.getString("mmyp_user_rc_id","");
			// Connect and the receive listener are registered only when a chat id is stored, so a
			// user without one gets no unread broadcasts.
			if (userRcId != null && !userRcId.equals("")) {
				RongIM.connect(userRcId, new RongIMClient.ConnectCallback() {
					
					@Override
					public void onSuccess(String userId) {
						Log.d("tag", "MyApplication融云连接成功："+userId);
					}
					
					@Override
					public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
						Log.d("tag", "MyApplication融云连接失败："+errorCode);
					}
				});
				
				// 收到消息时通知更新私聊未读数
				RongIM.getInstance().setReceiveMessageListener(new RongIM.OnReceiveMessageListener() {
					@Override
					public void onReceived(RongIMClient.Message message, int left) {
						
						// The broadcast carries only its action string; the message content and
						// the left count are not passed on.
						Intent intent = new Intent(
								"com.elterel.user.update.rc.private.unread");
						sendBroadcast(intent);
					}
				});
			}
		} catch (Exception e) {
			Log.e("tag", "MyApplication融云初始化失败", e);
		}
	}

	private void initBDMap() {
		
	}
	
	private void initCrash() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

	private void initImageLoad() {
		// 设置图片缓存路径
		File cacheDir = new File(
				Environment.getExternalStorageDirectory().toString()
						+ "/美美牙/图片缓存/");
		// 2 * 1024 * 1024 = 2,097,152 bytes of decoded bitmaps before the LRU cache starts
		// evicting.
		int memoryCacheSize = 2 * 1024 * 1024;// 单位B，现在设置LruMemoryCache最大占用2M内存
		// 初始化配置
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCache(new LruMemoryCache(memoryCacheSize))
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.writeDebugLogs().build();

		// The global ImageLoader must be initialised before any code loads images through it,
		// which is why this runs at application start.
		ImageLoader.getInstance().init(config);
	}

}
