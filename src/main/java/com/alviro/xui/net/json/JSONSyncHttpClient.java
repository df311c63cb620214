/*
 * Sends the params as a UTF-8 form body by POST on the calling thread, reads the whole reply as
 * text and maps it with JSONUtil.gson onto the requested JSON type. Any status other than 200, an
 * I/O failure, an empty reply or a parse failure comes out as HttpRequestException, so a returned
 * object always holds a parsed reply.
 */
package com.alviro.xui.net.json;

import com.alviro.xui.net.Params;
import com.alviro.xui.net.exception.HttpRequestException;
import com.alviro.xui.util.FileUtil;
import com.alviro.xui.util.JSONUtil;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** Blocking form-encoded (UTF-8) POST that reads the reply as {@link JSON}, whatever its code. */
public class JSONSyncHttpClient {

	public static JSONSyncHttpClient create() {
		return new JSONSyncHttpClient();
	}

	public JSON post(String url, Params params) throws HttpRequestException {
		return post(url, params, JSON.class);
	}

	/** As post(url, params), mapping the reply onto the given JSON subclass. */
	public <T extends JSON> T post(String url, Params params, Class<T> type) throws HttpRequestException {
		String body;
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(encode(params).getBytes("UTF-8"));
			out.close();
			int status = c.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) throw new HttpRequestException("HTTP " + status + " " + url);
			body = read(c.getInputStream());
		} catch (IOException e) {
			throw new HttpRequestException(e.getMessage());
		} finally {
			// The connection is closed before parsing, so body already holds everything parsing
			// needs.
			if (c != null) c.disconnect();
		}
		try {
			T json = JSONUtil.gson.fromJson(body, type);
			// Gson returns null for an empty body, and this is treated as an error rather than a
			// reply.
			if (json == null) throw new HttpRequestException("empty reply " + url);
			return json;
		} catch (JsonParseException e) {
			throw new HttpRequestException("unreadable reply " + url + ": " + e.getMessage());
		}
	}

	static String encode(Params params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) for (Map.Entry<String, Object> e : params.container.entrySet()) {
			// Null values are skipped and pairs are joined by '&': {a=1, b=null, c=x y} encodes as
			// a=1&c=x+y.
			if (e.getValue() == null) continue;
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) buf.write(b, 0, n);
			// Decoding happens only after all bytes are in, so a multi-byte character split across
			// two reads stays whole.
			return buf.toString("UTF-8");
		} finally {
			FileUtil.closeStream(in);
		}
	}
}
