// Stand-in for Easemob's chat SDK, which isn't served: a chat message (type, direction, status, one body).
// The factories need nobody signed in; nothing is ever sent.
package com.easemob.chat;

import java.io.File;

public class EMMessage {

	public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

	public enum Direct { SEND, RECEIVE }

	public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

	public Direct direct;
	public Status status = Status.CREATE;
	private final Type type;
	private MessageBody body;
	private String from, to;
	private boolean acked;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type, Direct.RECEIVE);
	}

	private static EMMessage send(Type type, MessageBody body, String to) {
		EMMessage m = createSendMessage(type);
		m.addBody(body);
		m.setReceipt(to);
		return m;
	}

	public static EMMessage createTxtSendMessage(String content, String to) {
		return send(Type.TXT, new TextMessageBody(content), to);
	}

	public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
		return send(Type.VOICE, new VoiceMessageBody(new File(filePath), timeLength), to);
	}

	public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
		return send(Type.IMAGE, new ImageMessageBody(new File(filePath)), to);
	}

	public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String to) {
		return send(Type.VIDEO, new VideoMessageBody(new File(videoPath), thumbPath, timeLength), to);
	}

	/** The one body of this message: a later body replaces the earlier. */
	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	/** The peer: whom a sent message goes to, whom a received one came from. */
	public void setReceipt(String username) {
		if (direct == Direct.SEND) to = username;
		else from = username;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public void setAcked(boolean acked) {
		this.acked = acked;
	}

	/** No attributes are ever set on these messages, so the default comes back. */
	public boolean getBooleanAttribute(String attribute, boolean defaultValue) {
		return defaultValue;
	}

	@Override
	public String toString() {
		return "msg{" + type + " " + direct + " " + body + "}";
	}
}
