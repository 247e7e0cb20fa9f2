// Stand-in for the JPush Android SDK (cn.jpush.android.api), written for this project:
// the callback that JPushInterface.setAlias answers.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
