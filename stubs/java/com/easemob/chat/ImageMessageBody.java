// Stand-in for Easemob's chat SDK, which isn't served: a picture message's content.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
	private String thumbnailUrl;

	public ImageMessageBody(File imageFile) {
		super(imageFile);
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
}
