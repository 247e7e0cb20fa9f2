// Stand-in for ShareSDK's Wechat platform (cn.sharesdk.wechat.friends), written for this project: a share
// target of the share sheet (cn.sharesdk.onekeyshare.OnekeyShare), known by its NAME.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	@Override
	public String getName() {
		return NAME;
	}
}
