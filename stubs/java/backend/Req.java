// Backend replacement: one request's route ("controller/action") and its parameters (query, form, multipart).
package backend;

import java.util.HashMap;
import java.util.Map;

public final class Req {
	public static final class Part {
		public final String filename;
		public final byte[] data;
		Part(String filename, byte[] data) { this.filename = filename; this.data = data; }
	}

	public final String path;
	public final Map<String, String> params = new HashMap<>();
	public final Map<String, Part> files = new HashMap<>();

	Req(String path) { this.path = path; }

	/** The parameter, or null. */
	public String p(String k) { return params.get(k); }

	/** The parameter; a missing or empty one answers an error. */
	public String need(String k) {
		String v = params.get(k);
		if (v == null || v.isEmpty()) throw new Server.Fail(Server.E_PARAM, "缺少参数 " + k);
		return v;
	}

	public int i(String k) {
		try {
			return Integer.parseInt(need(k).trim());
		} catch (NumberFormatException e) {
			throw new Server.Fail(Server.E_PARAM, "参数错误 " + k);
		}
	}
}
