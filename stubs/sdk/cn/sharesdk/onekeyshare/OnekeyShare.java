// Stand-in for ShareSDK's onekeyshare sheet (cn.sharesdk.onekeyshare), written for this
// project. show() opens a plain chooser of the four platforms; choosing one builds that
// Platform, lets the app's ShareContentCustomizeCallback fill its ShareParams and reports
// onComplete to the app's PlatformActionListener; backing out (back key or a touch
// outside the chooser) reports onCancel.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class OnekeyShare {

	// the action code that ShareSDK reports for a share
	private static final int ACTION_SHARE = 9;

	private boolean disableSSO;
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void show(Context context) {
		// Always these four; ShareSDK's sheet lists the platforms its configuration enables.
		final Platform[] platforms = { new Wechat(), new WechatMoments(), new QQ(), new QZone() };
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = platforms[i].getName();
		}
		new AlertDialog.Builder(context)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(platforms[which]);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (callback != null) {
							callback.onCancel(null, ACTION_SHARE);
						}
					}
				})
				.show();
	}

	private void share(Platform platform) {
		ShareParams params = new ShareParams();
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		if (callback != null) {
			// Reports success with an empty result without sending anything; ShareSDK reports
			// onComplete only after the platform took the share.
			callback.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
		}
	}
}
