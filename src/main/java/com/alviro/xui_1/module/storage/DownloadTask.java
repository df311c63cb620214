/*
 * Wraps the xui download task so that listeners receive this xui_1 task instead of the xui one.
 * setListener installs an xui listener that forwards each of its three callbacks and swaps the
 * task argument for this wrapper, while progress, buffer count, length, path and error details
 * pass through untouched.
 */
package com.alviro.xui_1.module.storage;

import java.net.MalformedURLException;

/** The xui task with a listener on xui_1 types. */
public class DownloadTask extends com.alviro.xui.module.storage.DownloadTask {

	public DownloadTask(String httpUrl, String localFilePath) throws MalformedURLException {
		super(httpUrl, localFilePath);
	}

	/**
	 * l must be non-null, because each forwarding callback calls it without a check.
	 */
	public void setListener(final DownloadListener l) {
		super.setListener(new com.alviro.xui.module.storage.DownloadTask.DownloadListener() {
			@Override
			public void onDownloadProgressUpdate(com.alviro.xui.module.storage.DownloadTask t, int progress, int bufferCount, long totalLength) {
				// Passes DownloadTask.this rather than t, so handlers get the xui_1 type they
				// declared.
				l.onDownloadProgressUpdate(DownloadTask.this, progress, bufferCount, totalLength);
			}

			@Override
			public void onDownloadFinish(com.alviro.xui.module.storage.DownloadTask t, String localFilePath) {
				l.onDownloadFinish(DownloadTask.this, localFilePath);
			}

			@Override
			public void onDownloadError(com.alviro.xui.module.storage.DownloadTask t, int errorCode, String errorMessage) {
				l.onDownloadError(DownloadTask.this, errorCode, errorMessage);
			}
		});
	}

	public interface DownloadListener {
		void onDownloadProgressUpdate(DownloadTask task, int progress, int bufferCount, long totalLength);

		void onDownloadFinish(DownloadTask task, String localFilePath);

		void onDownloadError(DownloadTask task, int errorCode, String errorMessage);
	}
}
