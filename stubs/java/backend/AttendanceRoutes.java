// Backend replacement: attendance per class, day and student (1 到园, 2 未到, 3 请假, 4 接, 5 离), its
// student-detail and month HTML pages, the classroom broadcast report and each teacher's player switch.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class AttendanceRoutes {
	private static final String[] NAMES = {"", "到园", "未到", "请假", "接", "离园"};

	static void register(Server s) {
		State st = s.state;
		s.on("attendClsRecord/list_app", q -> {
			int into = 0, off = 0, cls = q.i("clsId");
			String day = day(q);
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject u : students(st, cls)) {
				int status = status(st, cls, day, State.num(u, "userid"));
				if (status >= 4) status = 1;
				if (status == 1) into++;
				if (status == 3) off++;
				l.add(entry(u, status));
			}
			return Server.ok(report(into, off, l));
		});
		s.on("attendClsRecord/setStatus_app", q -> {
			int cls = q.i("clsId"), status = q.i("status");
			String day = day(q);
			if (status < 1 || status > 5) throw new Server.Fail(Server.E_PARAM, "参数错误 status");
			List<Integer> ids = new ArrayList<>();
			for (String id : q.need("stuIds").split(",")) {
				if (!id.trim().matches("\\d+")) throw new Server.Fail(Server.E_PARAM, "参数错误 stuIds");
				JsonObject u = st.user(Integer.parseInt(id.trim()));
				if (!students(st, cls).contains(u)) throw new Server.Fail(Server.E_FAIL, "学生不在该班级");
				ids.add(State.num(u, "userid"));
			}
			for (int id : ids) {
				JsonObject r = record(st, cls, day, id);
				if (r == null) {
					r = new JsonObject();
					r.addProperty("clsid", cls);
					r.addProperty("day", day);
					r.addProperty("userid", id);
					st.arr("attendance").add(r);
				}
				r.addProperty("status", status);
			}
			return Server.ok("修改成功", "");
		});
		s.on("attendClsRecord/clsReport_app", q -> {
			int into = 0, off = 0, cls = q.i("clsId");
			String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject u : students(st, cls)) {
				int status = status(st, cls, today, State.num(u, "userid"));
				if (status == 1 || status >= 4) into++;
				if (status == 5) off++;
				l.add(entry(u, status));
			}
			return Server.ok(report(into, off, l));
		});
		s.on("mobileNotification/getClassPlayerState", q ->
				Server.ok(String.valueOf(State.num(st.user(q.i("userId")), "classPlayer"))));
		s.on("mobileNotification/updClassPlayerState", q -> {
			int open = q.i("isOpen");
			if (open != 0 && open != 1) throw new Server.Fail(Server.E_PARAM, "参数错误 isOpen");
			st.user(q.i("userId")).addProperty("classPlayer", open);
			return Server.ok("");
		});
		s.on("cls/stusDetail", q -> {
			JsonObject u = st.user(q.i("stuId")), c = st.cls(q.i("clsId"));
			StringBuilder b = page(State.str(u, "username") + " · " + State.str(c, "clsname"));
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : st.arr("attendance")) {
				JsonObject r = e.getAsJsonObject();
				if (State.num(r, "clsid") == State.num(c, "clsid") && State.num(r, "userid") == State.num(u, "userid")) l.add(r);
			}
			l.sort((a, z) -> State.str(a, "day").compareTo(State.str(z, "day")));
			for (JsonObject r : l)
				b.append("<tr><td>").append(State.str(r, "day")).append("</td><td>")
						.append(NAMES[State.num(r, "status")]).append("</td></tr>");
			return Server.html(b.append("</table></body></html>").toString());
		});
		s.on("yjmasterattend/list_app", q -> {
			JsonObject c = st.cls(q.i("clsId"));
			String month = new SimpleDateFormat("yyyyMM", Locale.US).format(new Date());
			StringBuilder b = page(State.str(c, "clsname") + " " + month)
					.append("<tr><th></th><th>到园</th><th>未到</th><th>请假</th></tr>");
			for (JsonObject u : students(st, State.num(c, "clsid"))) {
				int[] n = new int[4];
				for (JsonElement e : st.arr("attendance")) {
					JsonObject r = e.getAsJsonObject();
					int status = State.num(r, "status");
					if (State.num(r, "clsid") == State.num(c, "clsid") && State.num(r, "userid") == State.num(u, "userid")
							&& State.str(r, "day").startsWith(month)) n[status >= 4 ? 1 : status]++;
				}
				b.append("<tr><td>").append(esc(State.str(u, "username"))).append("</td><td>").append(n[1])
						.append("</td><td>").append(n[2]).append("</td><td>").append(n[3]).append("</td></tr>");
			}
			return Server.html(b.append("</table></body></html>").toString());
		});
	}

	/** The class's students: its members that are neither teachers nor parents. */
	private static List<JsonObject> students(State st, int clsid) {
		st.cls(clsid);
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : st.arr("users")) {
			JsonObject u = e.getAsJsonObject();
			if (State.num(u, "userrole") != 9 && !u.has("stuid") && st.inClass(u, clsid)) l.add(u);
		}
		return l;
	}

	private static String day(Req q) {
		String d = q.need("day");
		if (!d.matches("\\d{8}")) throw new Server.Fail(Server.E_PARAM, "参数错误 day");
		return d;
	}

	private static JsonObject record(State st, int cls, String day, int userid) {
		for (JsonElement e : st.arr("attendance")) {
			JsonObject r = e.getAsJsonObject();
			if (State.num(r, "clsid") == cls && day.equals(State.str(r, "day")) && State.num(r, "userid") == userid) return r;
		}
		return null;
	}

	private static int status(State st, int cls, String day, int userid) {
		JsonObject r = record(st, cls, day, userid);
		return r == null ? 0 : State.num(r, "status");
	}

	private static JsonObject entry(JsonObject u, int status) {
		JsonObject o = new JsonObject();
		o.add("userId", u.get("userid"));
		o.add("userName", u.get("username"));
		o.add("portraiturl", u.get("portraiturl"));
		o.addProperty("status", status);
		return o;
	}

	private static JsonObject report(int into, int off, List<JsonObject> l) {
		JsonObject o = new JsonObject();
		o.addProperty("into", into);
		o.addProperty("sum", l.size());
		o.addProperty("off", off);
		o.add("list", Server.GSON.toJsonTree(l));
		return o;
	}

	private static StringBuilder page(String title) {
		return new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(title))
				.append("</title></head><body><h3>").append(esc(title)).append("</h3><table>");
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
