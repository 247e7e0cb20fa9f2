// Stand-in for ShareSDK's onekeyshare (cn.sharesdk.onekeyshare), written for this project:
// the app fills the parameters of a share for the platform the user chose.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, ShareParams paramsToShare);
}
