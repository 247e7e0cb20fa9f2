// Stand-in for RongCloud's IM library (io.rong.imlib), written for this project: the types
// that io.rong.imkit.RongIM's callers name. The IM service cannot be had here; see RongIM.
package io.rong.imlib;

public class RongIMClient {

	public enum ConversationType {
		/**
		 * RongCloud's enum also has group, discussion, chat room and system conversations.
		 */
		PRIVATE
	}

	/**
	 * Answers RongIM.connect: onSuccess with the connected user's id, or onError.
	 */
	public static abstract class ConnectCallback {

		public enum ErrorCode {
			// RongIM.init was not called first
			NOT_INIT,
			// the token is empty
			TOKEN_INCORRECT
		}

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	/**
	 * A received message: the conversation it belongs to and its content.
	 */
	public static class Message {

		private ConversationType conversationType;
		private String targetId;
		private String content;

		public Message(ConversationType conversationType, String targetId, String content) {
			this.conversationType = conversationType;
			this.targetId = targetId;
			this.content = content;
		}

		public ConversationType getConversationType() {
			return conversationType;
		}

		public String getTargetId() {
			return targetId;
		}

		public String getContent() {
			return content;
		}
	}
}
