// Stand-in for Easemob's chat SDK, which isn't served: a video message's content, thumbnail and length (s).
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {
	private String localThumb;
	private int length;

	public VideoMessageBody() {
	}

	public VideoMessageBody(File videoFile, String localThumb, int length) {
		super(videoFile);
		this.localThumb = localThumb;
		this.length = length;
	}

	public String getLocalThumb() {
		return localThumb;
	}

	public int getLength() {
		return length;
	}
}
