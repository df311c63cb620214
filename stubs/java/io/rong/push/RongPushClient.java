// Stand-in for the RongCloud push client, which isn't served: conversation types of push messages.
package io.rong.push;

public class RongPushClient {
	public enum ConversationType {
		PRIVATE("private");

		private final String name;

		ConversationType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
