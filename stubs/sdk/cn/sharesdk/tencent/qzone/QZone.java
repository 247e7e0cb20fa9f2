// Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone), written for this project: a share
// target of the share sheet (cn.sharesdk.onekeyshare.OnekeyShare), known by its NAME.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	@Override
	public String getName() {
		return NAME;
	}
}
