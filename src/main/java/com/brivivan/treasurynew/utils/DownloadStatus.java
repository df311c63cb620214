/*
 * Mutable holder of one download's state, URL and byte counts. Only status and progress have
 * getters, while the buffer count, length and URL can only be set.
 */
package com.brivivan.treasurynew.utils;

/** A download's state: status 1 failed, 2 downloading (with progress 0..100), 3 done. */
public class DownloadStatus {
	private int status;
	private int progress;
	private int bufferCount;
	private long length;
	private String httpUrl;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setBufferCount(int bufferCount) {
		this.bufferCount = bufferCount;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}
}
