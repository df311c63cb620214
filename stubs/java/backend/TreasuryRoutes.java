// Backend replacement: the resource library (lib/*): types by tab, sub-types, items by age, play counts,
// favourites and downloads per user, search with hot searches. Each item's file is a generated placeholder
// (not real media) kept with Server.store and served by the files route.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TreasuryRoutes {
	static void register(Server s) {
		State st = s.state;
		for (JsonElement e : st.arr("libs")) {
			JsonObject lib = e.getAsJsonObject();
			int id = State.num(lib, "lib_id");
			byte[] file = new byte[(32 + 4 * id) * 1024];
			for (int i = 0; i < file.length; i++) file[i] = (byte) (i * 31 + id);
			String name = State.str(lib, "lib_name");
			lib.addProperty("url", s.store(file, "lib" + id + name.substring(name.lastIndexOf('.'))));
			lib.addProperty("resSize", file.length);
			// as the class feed's lib card reads it
			lib.add("libUrl", lib.get("url"));
			lib.add("lib_type_name", st.find("libTypes", "id", State.num(lib, "lib_type")).get("name"));
		}
		s.on("lib/libTypeId", q -> Server.ok(types(st, q.i("libParentId"))));
		s.on("lib/libTypeSonId", q -> Server.ok(types(st, q.i("libTypeId"))));
		s.on("lib/libType", q -> {
			int type = q.i("libTypeId"), grade = q.p("grade_Id") == null ? 0 : q.i("grade_Id");
			JsonArray l = new JsonArray();
			for (JsonElement e : st.arr("libs")) {
				JsonObject lib = e.getAsJsonObject();
				if (State.num(lib, "lib_type") == type && (grade == 0 || State.num(lib, "grade") == grade))
					l.add(view(st, lib, q.p("userId"), "lib_type", "type_name", "resSize"));
			}
			return Server.ok(group(l));
		});
		s.on("lib/playNums", q -> {
			JsonObject lib = lib(st, q.i("libId"));
			lib.addProperty("lib_play_num", State.num(lib, "lib_play_num") + 1);
			return Server.ok(State.num(lib, "lib_play_num"));
		});
		s.on("lib/favour", q -> mark(st, "libFavours", q, true));
		s.on("lib/cancleFavour", q -> mark(st, "libFavours", q, false));
		s.on("lib/downLoadList", q -> mark(st, "libDownloads", q, true));
		s.on("lib/favourList", q -> Server.ok(group(list(st, "libFavours", q))));
		s.on("lib/getDownLoadList", q -> Server.ok(group(list(st, "libDownloads", q))));
		s.on("lib/favourNum", q -> Server.ok(list(st, "libFavours", q).size()));
		s.on("lib/getDownLoadNums", q -> Server.ok(list(st, "libDownloads", q).size()));
		s.on("lib/libSearch", q -> {
			List<Map.Entry<String, JsonElement>> hot = new ArrayList<>(map(st, "libSearches").entrySet());
			hot.sort((a, b) -> b.getValue().getAsInt() - a.getValue().getAsInt());
			JsonArray l = new JsonArray();
			for (Map.Entry<String, JsonElement> e : hot.subList(0, Math.min(10, hot.size()))) {
				JsonObject o = new JsonObject();
				o.addProperty("topicName", e.getKey());
				l.add(o);
			}
			return Server.ok(l);
		});
		s.on("lib/libSearchResult", q -> {
			String key = q.need("libName").trim();
			JsonArray l = new JsonArray();
			for (JsonElement e : st.arr("libs"))
				if (State.str(e.getAsJsonObject(), "lib_name").toLowerCase().contains(key.toLowerCase()))
					l.add(view(st, e.getAsJsonObject(), q.p("userId"), "type_name", "rsSize"));
			JsonObject hot = map(st, "libSearches");
			if (l.size() > 0) hot.addProperty(key, (hot.has(key) ? hot.get(key).getAsInt() : 0) + 1);
			return Server.ok(l);
		});
	}

	private static JsonArray types(State st, int parent) {
		JsonArray l = new JsonArray();
		for (JsonElement e : st.arr("libTypes"))
			if (State.num(e.getAsJsonObject(), "parent") == parent) l.add(State.pick(e.getAsJsonObject(), "id", "name"));
		return l;
	}

	static JsonObject lib(State st, int id) {
		JsonObject lib = st.find("libs", "lib_id", id);
		if (lib == null) throw new Server.Fail(Server.E_FAIL, "资源不存在");
		return lib;
	}

	/** An item as a list row: the keys given (type_name: its sub-type's name; resSize/rsSize: the file's size), favourState 0 when the user favoured it. */
	private static JsonObject view(State st, JsonObject lib, String user, String... keys) {
		JsonObject o = State.pick(lib, "lib_id", "lib_name", "lib_play_num", "url");
		JsonObject type = st.find("libTypes", "id", State.num(lib, "lib_type"));
		for (String k : keys) {
			if (k.equals("lib_type")) o.add(k, lib.get(k));
			else if (k.endsWith("Size")) o.add(k, lib.get("resSize"));
			else o.add(k, type.get("name"));
		}
		JsonObject favours = map(st, "libFavours");
		o.addProperty("favourState", user != null && favours.has(user) && favours.getAsJsonArray(user).contains(lib.get("lib_id")) ? 0 : 1);
		return o;
	}

	private static JsonArray group(JsonArray libList) {
		JsonObject g = new JsonObject();
		g.add("libList", libList);
		JsonArray l = new JsonArray();
		l.add(g);
		return l;
	}

	private static JsonObject map(State st, String name) {
		if (!st.data.has(name)) st.data.add(name, new JsonObject());
		return st.data.getAsJsonObject(name);
	}

	/** The ids in the user's list (favourites or downloads), oldest first. */
	private static JsonArray ids(State st, String name, String user) {
		JsonObject m = map(st, name);
		if (!m.has(user)) m.add(user, new JsonArray());
		return m.getAsJsonArray(user);
	}

	private static Server.Reply mark(State st, String name, Req q, boolean on) {
		String user = String.valueOf(State.num(st.user(q.i("userId")), "userid"));
		JsonElement id = lib(st, q.i("libId")).get("lib_id");
		JsonArray l = ids(st, name, user);
		if (on && !l.contains(id)) l.add(id);
		if (!on) l.remove(id);
		return Server.ok(l.size());
	}

	private static JsonArray list(State st, String name, Req q) {
		String user = String.valueOf(State.num(st.user(q.i("userId")), "userid"));
		JsonArray l = new JsonArray();
		for (JsonElement id : ids(st, name, user))
			l.add(view(st, lib(st, id.getAsInt()), user, "name", "resSize"));
		return l;
	}
}
