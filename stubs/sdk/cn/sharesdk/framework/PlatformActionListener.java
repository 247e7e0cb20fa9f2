// Stand-in for ShareSDK (cn.sharesdk.framework), written for this project: how the share
// sheet reports the outcome of a share to the app.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
