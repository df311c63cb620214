// Backend replacement: uploads (uploadFile/uploadLocal, file part "file"): keeps the file, answers its
// resource id (a string) and serves the file back at its URL.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class UploadRoutes {
	static void register(Server s) {
		s.on("uploadFile/uploadLocal", q -> {
			Req.Part f = q.files.get("file");
			if (f == null) return Server.err(Server.E_PARAM, "缺少文件 file");
			JsonArray ups = s.state.arr("uploads");
			int id = ups.size() + 1;
			JsonObject o = new JsonObject();
			o.addProperty("id", id);
			o.addProperty("url", s.store(f.data, "up" + id + "_" + f.filename));
			ups.add(o);
			return Server.ok("上传成功", String.valueOf(id));
		});
	}

	/** The URL of an upload given by its resource id; any other value is taken as a URL already. */
	static String url(State st, String id) {
		if (id == null || !id.matches("\\d+")) return id;
		JsonObject o = st.find("uploads", "id", Integer.parseInt(id));
		if (o == null) throw new Server.Fail(Server.E_PARAM, "文件不存在 " + id);
		return State.str(o, "url");
	}
}
