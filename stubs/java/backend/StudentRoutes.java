// Backend replacement: a class's students (list, add, query, modify, delete) and a student's password reset.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class StudentRoutes {
	/** The form's phone fields; stuInfo keeps each under its lower-cased name. */
	private static final String[] PHONES = {"fatherPhone", "motherPhone", "fFatherPhone", "fMotherPhone",
			"mFatherPhone", "mMotherPhone", "other"};

	static void register(Server s) {
		State st = s.state;
		s.on("cls/clsStus_app", q -> {
			int cls = State.num(st.cls(q.i("clsId")), "clsid");
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : st.arr("users"))
				if (e.getAsJsonObject().has("stuInfo") && st.inClass(e.getAsJsonObject(), cls)) l.add(view(e.getAsJsonObject()));
			return Server.ok(l);
		});
		s.on("cls/qryStus_app", q -> Server.ok(view(student(st, q.i("stuId")))));
		s.on("cls/addStus_app", q -> {
			int cls = State.num(st.cls(q.i("clsId")), "clsid"), id = 0;
			for (JsonElement e : st.arr("users")) id = Math.max(id, State.num(e.getAsJsonObject(), "userid"));
			JsonObject u = new JsonObject();
			u.addProperty("userid", id + 1);
			u.addProperty("schoolid", q.i("schoolId"));
			u.add("clsids", new JsonArray());
			u.getAsJsonArray("clsids").add(cls);
			fill(st, u, q);
			st.arr("users").add(u);
			return Server.ok("添加成功", String.valueOf(id + 1));
		});
		s.on("cls/modifyStus_app", q -> {
			fill(st, student(st, q.i("stuId")), q);
			return Server.ok("修改成功", "");
		});
		s.on("cls/delStus_app", q -> {
			st.arr("users").remove(student(st, q.i("stuId")));
			return Server.ok("删除成功", "");
		});
		s.on("adminInfo/resetPwd_app", q -> {
			student(st, q.i("userId")).addProperty("password", "123456");
			return Server.ok("密码已重置为123456", "");
		});
	}

	private static JsonObject student(State st, int id) {
		JsonObject u = st.find("users", "userid", id);
		if (u == null || !u.has("stuInfo")) throw new Server.Fail(Server.E_FAIL, "学生不存在");
		return u;
	}

	private static JsonObject view(JsonObject u) {
		return State.pick(u, "userid", "username", "portraiturl", "schoolid", "stuInfo");
	}

	/** Name, avatar (kept when none is sent), birthday and phones from the form; fields left out are cleared. */
	private static void fill(State st, JsonObject u, Req q) {
		u.addProperty("username", q.need("userName"));
		if (q.p("portraitUrl") != null) u.addProperty("portraiturl", UploadRoutes.url(st, q.p("portraitUrl")));
		JsonObject info = new JsonObject();
		info.addProperty("userid", State.num(u, "userid"));
		if (q.p("birthDay") != null) info.addProperty("birthday", q.p("birthDay"));
		for (String k : PHONES) {
			String v = q.p(k);
			if (v == null || v.isEmpty()) continue;
			if (!v.matches("1\\d{10}")) throw new Server.Fail(Server.E_PARAM, "手机号格式不正确 " + v);
			info.addProperty(k.toLowerCase(), v);
		}
		u.add("stuInfo", info);
	}
}
