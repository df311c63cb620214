// Backend replacement: notices (publish, delete) and the notice list and detail pages the web screens load.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class NoticeRoutes {
	static void register(Server s) {
		State st = s.state;
		s.on("mobileNotification/publish_app", q -> {
			JsonObject n = new JsonObject();
			int id = 1;
			for (JsonElement e : st.arr("notices")) id = Math.max(id, State.num(e.getAsJsonObject(), "notificationId") + 1);
			n.addProperty("notificationId", id);
			n.addProperty("creatorId", State.num(st.user(q.i("creatorId")), "userid"));
			n.add("classIds", ids(q.need("classId"), c -> State.num(st.cls(c), "clsid")));
			n.addProperty("title", q.need("title"));
			n.addProperty("content", q.p("content") == null ? "" : q.p("content"));
			JsonArray pics = new JsonArray();
			for (JsonElement r : ids(q.p("resIds"), r -> r)) pics.add(UploadRoutes.url(st, r.getAsString()));
			n.add("pictures", pics);
			n.addProperty("schoolId", q.i("schoolId"));
			n.addProperty("createTime", System.currentTimeMillis());
			st.arr("notices").add(n);
			return Server.ok("发布成功", String.valueOf(id));
		});
		s.on("mobileNotification/delete_app", q -> {
			JsonObject n = st.find("notices", "notificationId", q.i("notificationId"));
			if (n == null) return Server.err(Server.E_FAIL, "通知不存在");
			st.arr("notices").remove(n);
			return Server.ok("删除成功", "");
		});
		s.on("mobileNotification/list", q -> {
			JsonObject u = st.user(q.i("userId"));
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : st.arr("notices")) {
				JsonObject n = e.getAsJsonObject();
				boolean visible = State.num(n, "creatorId") == State.num(u, "userid");
				for (JsonElement c : n.getAsJsonArray("classIds")) visible |= st.inClass(u, c.getAsInt());
				if (visible) l.add(n);
			}
			l.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
			StringBuilder b = new StringBuilder("<ul>");
			for (JsonObject n : l)
				b.append("<li><a href=\"detail?notificationId=").append(State.num(n, "notificationId"))
						.append("&amp;creatorId=").append(State.num(n, "creatorId")).append("\">")
						.append(esc(State.str(n, "title"))).append("</a><br>").append(byline(st, n)).append("</li>");
			return page("通知", l.isEmpty() ? "<p>暂无通知</p>" : b.append("</ul>").toString());
		});
		s.on("mobileNotification/detail", q -> {
			JsonObject n = st.find("notices", "notificationId", q.i("notificationId"));
			if (n == null) return page("通知详情", "<p>通知不存在</p>");
			StringBuilder b = new StringBuilder("<h3>").append(esc(State.str(n, "title"))).append("</h3><p>")
					.append(byline(st, n)).append("</p><p>").append(esc(State.str(n, "content"))).append("</p>");
			for (JsonElement p : n.getAsJsonArray("pictures")) b.append("<img src=\"").append(p.getAsString()).append("\"><br>");
			return page("通知详情", b.toString());
		});
	}

	interface Check { int id(int v); }

	/** "11,12" as ids, each passed through check (which fails on an unknown one). */
	private static JsonArray ids(String list, Check check) {
		JsonArray a = new JsonArray();
		if (list != null)
			for (String v : list.split(","))
				if (!v.trim().isEmpty()) {
					try {
						a.add(check.id(Integer.parseInt(v.trim())));
					} catch (NumberFormatException e) {
						throw new Server.Fail(Server.E_PARAM, "参数错误 " + v);
					}
				}
		return a;
	}

	/** Creator, classes and time of a notice. */
	private static String byline(State st, JsonObject n) {
		JsonObject u = st.find("users", "userid", State.num(n, "creatorId"));
		StringBuilder b = new StringBuilder(u == null ? "" : esc(State.str(u, "username")));
		for (JsonElement c : n.getAsJsonArray("classIds")) b.append(" ").append(esc(State.str(st.cls(c.getAsInt()), "clsname")));
		return b.append(" ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(n.get("createTime").getAsLong()))).toString();
	}

	private static Server.Reply page(String title, String body) {
		return Server.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>");
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
