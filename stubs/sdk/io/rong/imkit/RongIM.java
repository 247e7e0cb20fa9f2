// Stand-in for RongCloud's IM kit (io.rong.imkit), written for this project. The IM service
// cannot be had here, so it keeps local state only: init makes the instance, connect answers
// through its callback (in this stand-in the token is the user's IM id), and the messages
// handed to receive(), the one addition, go to the app's listener and are counted per
// conversation for getUnreadCount.
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

public class RongIM {

	private static RongIM instance;

	private Context context;
	private String appKey;
	private int notificationIcon;
	private String userId;
	private OnReceiveMessageListener receiveMessageListener;
	private final Map<String, Integer> unreadCounts = new HashMap<String, Integer>();

	private RongIM(Context context, String appKey, int notificationIcon) {
		this.context = context;
		this.appKey = appKey;
		this.notificationIcon = notificationIcon;
	}

	public static void init(Context context, String appKey, int notificationIcon) {
		instance = new RongIM(context, appKey, notificationIcon);
	}

	/**
	 * Null until init is called.
	 */
	public static RongIM getInstance() {
		return instance;
	}

	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		if (instance == null) {
			// Answers before connect returns, with no server; RongCloud's kit answers only once
			// its server has checked the token.
			callback.onError(RongIMClient.ConnectCallback.ErrorCode.NOT_INIT);
		} else if (token == null || token.equals("")) {
			callback.onError(RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT);
		} else {
			instance.userId = token;
			callback.onSuccess(token);
		}
	}

	public void setReceiveMessageListener(OnReceiveMessageListener listener) {
		this.receiveMessageListener = listener;
	}

	/**
	 * Delivers a received message: counts it as unread in its conversation and hands it to the
	 * listener.
	 */
	public void receive(RongIMClient.Message message) {
		String key = key(message.getConversationType(), message.getTargetId());
		synchronized (unreadCounts) {
			Integer count = unreadCounts.get(key);
			unreadCounts.put(key, count == null ? 1 : count + 1);
		}
		if (receiveMessageListener != null) {
			// left is always 0; the kit passes how many messages are still to arrive.
			receiveMessageListener.onReceived(message, 0);
		}
	}

	public int getUnreadCount(RongIMClient.ConversationType conversationType, String targetId) {
		synchronized (unreadCounts) {
			Integer count = unreadCounts.get(key(conversationType, targetId));
			return count == null ? 0 : count;
		}
	}

	private static String key(RongIMClient.ConversationType conversationType, String targetId) {
		return conversationType + "/" + targetId;
	}

	public interface OnReceiveMessageListener {

		void onReceived(RongIMClient.Message message, int left);
	}
}
