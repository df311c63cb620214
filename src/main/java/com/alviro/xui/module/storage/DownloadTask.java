/*
 * Downloads one URL to a file on a new thread started by start(). It writes to a ".part" file
 * beside the target, reports whole-percent progress while reading, then renames the temp file over
 * the target and reports the finish. A non-200 status reports an error carrying that status, and
 * an I/O failure deletes the temp file and reports -1. cancel sets a volatile flag that is checked
 * between reads; after it, the temp file is deleted and no further listener call is made.
 */
package com.alviro.xui.module.storage;

import com.alviro.xui.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * GETs a URL into a local file on its own thread; the listener is called on that thread. The file
 * appears under its path only when complete.
 */
public class DownloadTask {
	private final String httpUrl;
	private final URL url;
	private final String localFilePath;
	private DownloadListener listener;
	private volatile boolean cancelled;

	public DownloadTask(String httpUrl, String localFilePath) throws MalformedURLException {
		this.url = new URL(httpUrl);
		this.httpUrl = httpUrl;
		this.localFilePath = localFilePath;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void cancel() {
		cancelled = true;
	}

	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}, "DownloadTask").start();
	}

	private void download() {
		File tmp = new File(localFilePath + ".part");
		HttpURLConnection c = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			c = (HttpURLConnection) url.openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			int status = c.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				if (listener != null) listener.onDownloadError(this, status, "HTTP " + status);
				return;
			}
			long total = c.getContentLengthLong();
			if (tmp.getParentFile() != null) tmp.getParentFile().mkdirs();
			in = c.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n, written = 0, progress = -1;
			while (!cancelled && (n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				written += n;
				// The percent is bytes written times 100 over the total: 4096 of 8192 bytes gives
				// 50. When no length is known, total is -1 and the percent stays 0.
				int p = total > 0 ? (int) (written * 100L / total) : 0;
				// A progress call fires only when the percent changes, so even a large file gets
				// at most one call per percent step.
				if (p != progress && listener != null) listener.onDownloadProgressUpdate(this, p, written, total);
				progress = p;
			}
			out.close();
			out = null;
			if (cancelled) {
				tmp.delete();
				return;
			}
			File file = new File(localFilePath);
			// The old target is deleted first, since renameTo may fail when the destination
			// already exists.
			file.delete();
			if (!tmp.renameTo(file)) throw new IOException("cannot write " + localFilePath);
			if (listener != null) {
				if (progress != 100) listener.onDownloadProgressUpdate(this, 100, written, total);
				listener.onDownloadFinish(this, localFilePath);
			}
		} catch (IOException e) {
			tmp.delete();
			if (listener != null) listener.onDownloadError(this, -1, String.valueOf(e.getMessage()));
		} finally {
			FileUtil.closeStream(out);
			FileUtil.closeStream(in);
			if (c != null) c.disconnect();
		}
	}

	public interface DownloadListener {
		void onDownloadProgressUpdate(DownloadTask task, int progress, int bufferCount, long totalLength);

		void onDownloadFinish(DownloadTask task, String localFilePath);

		void onDownloadError(DownloadTask task, int errorCode, String errorMessage);
	}
}
