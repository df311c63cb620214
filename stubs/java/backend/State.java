// Backend replacement: its in-memory state, seeded from seed.json (path: system property backend.seed,
// default stubs/java/backend/seed.json relative to the working directory). Top-level lists are Gson JsonArrays.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class State {
	public final JsonObject data;
	public final Map<String, byte[]> files = new HashMap<>();

	State(JsonObject data) {
		this.data = data;
		JsonElement f = data.remove("files");
		if (f != null)
			for (Map.Entry<String, JsonElement> e : f.getAsJsonObject().entrySet())
				files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
	}

	static State load() throws IOException {
		try (Reader r = new InputStreamReader(new FileInputStream(
				System.getProperty("backend.seed", "stubs/java/backend/seed.json")), StandardCharsets.UTF_8)) {
			return new State(JsonParser.parseReader(r).getAsJsonObject());
		}
	}

	/** The named top-level list, created empty when the seed has none. */
	public JsonArray arr(String name) {
		if (!data.has(name)) data.add(name, new JsonArray());
		return data.getAsJsonArray(name);
	}

	/** The first object of list whose key is id, or null. */
	public JsonObject find(String list, String key, int id) {
		for (JsonElement e : arr(list))
			if (num(e.getAsJsonObject(), key) == id) return e.getAsJsonObject();
		return null;
	}

	public JsonObject user(int id) {
		JsonObject u = find("users", "userid", id);
		if (u == null) throw new Server.Fail(Server.E_FAIL, "用户不存在");
		return u;
	}

	public JsonObject cls(int id) {
		JsonObject c = find("classes", "clsid", id);
		if (c == null) throw new Server.Fail(Server.E_FAIL, "班级不存在");
		return c;
	}

	public JsonObject byLogin(String loginname) {
		for (JsonElement e : arr("users"))
			if (loginname.equals(str(e.getAsJsonObject(), "loginname"))) return e.getAsJsonObject();
		return null;
	}

	/** The user as the app's UserInfo: without the seed's links (clsids, stuid), with the school's name and website. */
	public JsonObject userInfo(JsonObject u) {
		JsonObject o = u.deepCopy(), school = data.getAsJsonObject("school");
		o.remove("clsids");
		o.remove("stuid");
		o.add("schoolName", school.get("schoolName"));
		o.add("schoolWebsite", school.get("schoolWebsite"));
		return o;
	}

	public List<JsonObject> classesOf(JsonObject u) {
		List<JsonObject> l = new ArrayList<>();
		if (u.has("clsids"))
			for (JsonElement id : u.getAsJsonArray("clsids")) l.add(cls(id.getAsInt()));
		return l;
	}

	/** Teachers and students by their clsids, parents through their child (stuid). */
	public boolean inClass(JsonObject u, int clsid) {
		if (u.has("stuid")) return inClass(user(num(u, "stuid")), clsid);
		if (u.has("clsids"))
			for (JsonElement id : u.getAsJsonArray("clsids"))
				if (id.getAsInt() == clsid) return true;
		return false;
	}

	public static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys)
			if (o.has(k)) r.add(k, o.get(k));
		return r;
	}

	public static int num(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
	}

	public static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}
}
