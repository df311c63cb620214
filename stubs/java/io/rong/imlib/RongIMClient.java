// Stand-in for the RongCloud IM library, which isn't served: the callback and error types the kit
// (io.rong.imkit.RongIM) reports through.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

	public static abstract class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public enum ErrorCode {
		NOT_INITIALIZED(-1, "RongIM.init was not called");

		private final int value;
		private final String message;

		ErrorCode(int value, String message) {
			this.value = value;
			this.message = message;
		}

		public int getValue() {
			return value;
		}

		public String getMessage() {
			return message;
		}
	}
}
