// Stand-in for the RongCloud IM library, which isn't served: conversation types.
package io.rong.imlib.model;

public class Conversation {
	public enum ConversationType {
		PRIVATE
	}
}
