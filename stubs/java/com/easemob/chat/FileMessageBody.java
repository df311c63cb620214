// Stand-in for Easemob's chat SDK, which isn't served: a media message's content, a local file
// and/or the remote URL it is served at.
package com.easemob.chat;

import java.io.File;

public class FileMessageBody extends MessageBody {
	protected String localUrl, remoteUrl, fileName;

	FileMessageBody() {
	}

	FileMessageBody(File file) {
		localUrl = file.getPath();
		fileName = file.getName();
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	public String getFileName() {
		return fileName;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ":" + localUrl + "," + remoteUrl;
	}
}
