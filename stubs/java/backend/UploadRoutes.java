// Backend replacement: the generic upload (uploadFile/uploadLocal): keeps the "file" part, answers its resource id as a string.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class UploadRoutes {
	static void register(Server s) {
		State st = s.state;
		s.on("uploadFile/uploadLocal", q -> {
			Req.Part f = q.files.get("file");
			if (f == null) throw new Server.Fail(Server.E_PARAM, "缺少参数 file");
			int id = 1;
			for (JsonElement e : st.arr("uploads")) id = Math.max(id, State.num(e.getAsJsonObject(), "resId") + 1);
			JsonObject r = new JsonObject();
			r.addProperty("resId", id);
			r.addProperty("url", s.store(f.data, "res" + id + "_" + f.filename));
			if (q.p("userId") != null) r.addProperty("userId", q.i("userId"));
			st.arr("uploads").add(r);
			return Server.ok(String.valueOf(id));
		});
	}

	/** The URL of an uploaded resource. */
	static String url(State st, int resId) {
		JsonObject r = st.find("uploads", "resId", resId);
		if (r == null) throw new Server.Fail(Server.E_FAIL, "资源不存在 " + resId);
		return State.str(r, "url");
	}
}
