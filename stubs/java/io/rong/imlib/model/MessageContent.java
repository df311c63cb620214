// Stand-in for the RongCloud IM library, which isn't served: a message body, encoded as JSON bytes.
package io.rong.imlib.model;

public abstract class MessageContent {
	public abstract byte[] encode();
}
