/*
 * Uploads one file with the params as a multipart POST. post runs send and readBody on a pool
 * thread, then hands the outcome to the listener on the main thread. send writes one text part per
 * non-null param, then the file part with a content type guessed from its name, then the closing
 * boundary. Status 200 reports the reply text as success; any other status reports that status
 * with "HTTP <code>", and an I/O failure reports -1 with the exception message.
 */
package com.alviro.xui.net.uploader;

import com.alviro.xui.net.Params;
import com.alviro.xui.util.ThreadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Scanner;

/** multipart/form-data POST of the params and one file, on a pool thread; callbacks on the main thread. */
public class FileUploader {
	private static final String BOUNDARY = "----XUIFormBoundary7MA4YWxkTrZu0gW";
	private final String url;
	private final Params params;
	private final String filePath;
	private final String fileFieldName;

	public FileUploader(String url, Params params, String filePath, String fileFieldName) {
		this.url = url;
		this.params = params;
		this.filePath = filePath;
		this.fileFieldName = fileFieldName;
	}

	public void post(final OnUploaderListener listener) {
		ThreadUtil.runInThreadPool(new Runnable() {
			@Override
			public void run() {
				int code = -1;
				String text;
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					try {
						code = send(c);
						text = readBody(c, code);
					} finally {
						c.disconnect();
					}
				} catch (IOException e) {
					code = -1;
					text = String.valueOf(e.getMessage());
				}
				final int status = code;
				final String body = text;
				ThreadUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (listener == null) return;
						// A reply counts as a success only on exactly 200; a 201 or a redirect
						// status goes to onUploadError.
						if (status == HttpURLConnection.HTTP_OK) listener.onUploadSucceed(body);
						else listener.onUploadError(status, body);
					}
				});
			}
		});
	}

	private int send(HttpURLConnection c) throws IOException {
		File file = new File(filePath);
		c.setConnectTimeout(15000);
		c.setReadTimeout(60000);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = c.getOutputStream();
		if (params != null) for (Map.Entry<String, Object> e : params.container.entrySet()) {
			if (e.getValue() == null) continue;
			write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n");
		}
		// guessContentTypeFromName maps a name such as photo.jpg to image/jpeg and returns null
		// for unknown extensions, which is why octet-stream is the fallback.
		String type = URLConnection.guessContentTypeFromName(file.getName());
		write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileFieldName + "\"; filename=\"" + file.getName()
				+ "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
		InputStream in = new FileInputStream(file);
		try {
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) out.write(b, 0, n);
		} finally {
			in.close();
		}
		// The file bytes are followed by a CRLF before the closing delimiter, which ends with two
		// dashes.
		write(out, "\r\n--" + BOUNDARY + "--\r\n");
		out.close();
		return c.getResponseCode();
	}

	private static String readBody(HttpURLConnection c, int code) throws IOException {
		if (code != HttpURLConnection.HTTP_OK) return "HTTP " + code;
		// The \A delimiter makes next() return the whole stream as one token; an empty body has no
		// token, so "" is returned.
		Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		try {
			return s.hasNext() ? s.next() : "";
		} finally {
			s.close();
		}
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	public interface OnUploaderListener {
		void onUploadSucceed(String responseBody);

		void onUploadError(int code, String message);
	}
}
