// Stand-in for ShareSDK (cn.sharesdk.framework), written for this project: keeps the
// application context that the share sheet (cn.sharesdk.onekeyshare.OnekeyShare) runs in.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context appContext;

	public static void initSDK(Context context) {
		appContext = context.getApplicationContext();
	}
}
