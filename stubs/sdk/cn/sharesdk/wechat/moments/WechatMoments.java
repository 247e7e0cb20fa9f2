// Stand-in for ShareSDK's WechatMoments platform (cn.sharesdk.wechat.moments), written for this project: a share
// target of the share sheet (cn.sharesdk.onekeyshare.OnekeyShare), known by its NAME.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	@Override
	public String getName() {
		return NAME;
	}
}
