// Backend replacement: a small working stand-in for the app's own server, which isn't served.
// Routes on the path only (any host; first segment dropped), always HTTP 200 + {"code","msg","data"}.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Server {
	public static final int OK = 1000, E_FAIL = 1001, E_PARAM = 1002, E_NO_ACTION = 1404, E_SERVER = 1500;
	public static final String FILES_URL = "http://files.example:8086/app/files/";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	public interface Action { Reply run(Req q) throws Exception; }

	/** A business error: answered as {code, msg}. */
	public static final class Fail extends RuntimeException {
		final int code;
		public Fail(int code, String msg) { super(msg); this.code = code; }
	}

	public static final class Reply {
		final String type;
		final byte[] body;
		Reply(String type, byte[] body) { this.type = type; this.body = body; }
	}

	public final State state;
	private final Map<String, Action> routes = new HashMap<>();
	/** Requests it accepts are answered HTTP 500, as by a failing server (a test sets it). */
	public volatile java.util.function.Predicate<Req> fail = q -> false;
	private HttpServer http;

	private Server(State state) {
		this.state = state;
		on("files/*", q -> {
			byte[] b = state.files.get(q.path.substring(6));
			if (b == null) return err(E_FAIL, "no such file");
			String t = URLConnection.guessContentTypeFromName(q.path);
			return new Reply(t != null ? t : "application/octet-stream", b);
		});
		SignInRoutes.register(this);
		AccountRoutes.register(this);
		VideoRoutes.register(this);
		UploadRoutes.register(this);
		StudentRoutes.register(this);
		AttendanceRoutes.register(this);
		NoticeRoutes.register(this);
		FeedRoutes.register(this);
		TaskRoutes.register(this);
		TreasuryRoutes.register(this);
	}

	public static Server start(int port) throws IOException {
		Server s = new Server(State.load());
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s::serve);
		s.http.start();
		return s;
	}

	public static void main(String[] args) throws IOException {
		System.out.println("backend on port " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8086).port());
	}

	public int port() { return http.getAddress().getPort(); }

	public void stop() { http.stop(0); }

	/** Registers an action on "controller/action"; "controller/*" takes every action of the controller. */
	public void on(String route, Action a) { routes.put(route, a); }

	/** The action on a route, so that a test can put it back after making the route fail. */
	public Action route(String route) { return routes.get(route); }

	/** Keeps an upload and returns the absolute URL it is served back at. */
	public String store(byte[] data, String name) {
		name = name.replaceAll("[^A-Za-z0-9._-]", "_");
		state.files.put(name, data);
		return FILES_URL + name;
	}

	public static Reply ok(Object data) { return ok("成功", data); }

	public static Reply ok(String msg, Object data) { return envelope(OK, msg, data); }

	public static Reply err(int code, String msg) { return envelope(code, msg, null); }

	public static Reply html(String page) {
		return new Reply("text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static Reply envelope(int code, String msg, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		o.add("data", data instanceof JsonElement ? (JsonElement) data
				: data == null || data instanceof String || data instanceof Number || data instanceof Boolean
				? new JsonPrimitive(data == null ? "" : String.valueOf(data)) : GSON.toJsonTree(data));
		return new Reply("application/json;charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply r;
		try {
			String[] seg = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "").split("/", 2);
			Req q = new Req(seg.length > 1 ? seg[1] : "");
			parse(q, ex.getRequestURI().getRawQuery());
			byte[] body = read(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/")) multipart(q, body, ct);
			else if (body.length > 0) parse(q, new String(body, StandardCharsets.UTF_8));
			if (fail.test(q)) {
				ex.sendResponseHeaders(500, -1);
				ex.close();
				return;
			}
			Action a = routes.get(q.path);
			if (a == null) a = routes.get(q.path.split("/")[0] + "/*");
			if (a == null) r = err(E_NO_ACTION, "no such action");
			else synchronized (state) { r = a.run(q); }
		} catch (Fail f) {
			r = err(f.code, f.getMessage());
		} catch (Exception e) {
			r = err(E_SERVER, "server error: " + e);
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(200, r.body.length == 0 ? -1 : r.body.length);
		try (OutputStream out = ex.getResponseBody()) { out.write(r.body); }
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void parse(Req q, String form) throws IOException {
		if (form == null) return;
		for (String kv : form.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			q.params.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	private static void multipart(Req q, byte[] body, String ct) {
		String s = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : s.split(Pattern.quote("--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = latin1ToUtf8(part.substring(0, h));
			String content = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			String name = attr(head, "name"), file = attr(head, "filename");
			if (name == null) continue;
			if (file != null) q.files.put(name, new Req.Part(file, content.getBytes(StandardCharsets.ISO_8859_1)));
			else q.params.put(name, latin1ToUtf8(content));
		}
	}

	private static String latin1ToUtf8(String s) {
		return new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}
}
