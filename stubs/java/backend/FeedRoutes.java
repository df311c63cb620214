// Backend replacement: the class feed (classMessage/*). Posts are kept oldest first in "feeds" as
// {messageId, clsId, messageType, creatorId, content, createTime (Unix s), resIds, libId?, comments, favours};
// the list answers them newest first and paged, with creator, pictures, likes and comments computed from state.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class FeedRoutes {
	static void register(Server s) {
		State st = s.state;
		s.on("classMessage/list_app", q -> {
			int cls = q.i("clsId"), size = q.i("pageSize"), skip = (q.i("pageNow") - 1) * size;
			String type = q.p("messageType");
			List<JsonObject> page = new ArrayList<>();
			JsonArray feeds = st.arr("feeds");
			for (int i = feeds.size() - 1; i >= 0 && page.size() < size; i--) {
				JsonObject f = feeds.get(i).getAsJsonObject();
				if (State.num(f, "clsId") == cls && (type == null || type.equals(State.str(f, "messageType"))) && skip-- <= 0)
					page.add(show(st, f));
			}
			return Server.ok(page);
		});
		s.on("classMessage/clsMsgCreate_app", q -> {
			JsonObject f = new JsonObject();
			int id = 0;
			for (JsonElement e : st.arr("feeds")) id = Math.max(id, State.num(e.getAsJsonObject(), "messageId"));
			f.addProperty("messageId", ++id);
			f.addProperty("clsId", State.num(st.cls(q.i("clsId")), "clsid"));
			f.addProperty("messageType", q.i("messageType"));
			f.addProperty("creatorId", State.num(st.user(q.i("creatorId")), "userid"));
			f.addProperty("content", q.p("content") == null ? "" : q.p("content"));
			f.addProperty("createTime", System.currentTimeMillis() / 1000);
			JsonArray res = new JsonArray();
			if (q.p("resIds") != null && !q.p("resIds").isEmpty())
				for (String r : q.p("resIds").split(",")) {
					UploadRoutes.url(st, r);
					res.add(r);
				}
			f.add("resIds", res);
			if (q.p("libId") != null) f.addProperty("libId", q.i("libId"));
			if (State.str(f, "content").trim().isEmpty() && res.size() == 0 && !f.has("libId"))
				return Server.err(Server.E_PARAM, "图片、内容不可同时为空");
			st.arr("feeds").add(f);
			return Server.ok("发布成功", id);
		});
		s.on("classMessage/deleteClsMsg_app", q -> {
			JsonObject f = feed(st, q.i("messageId"));
			if (State.num(f, "creatorId") != q.i("creatorId")) return Server.err(Server.E_FAIL, "只能删除自己的动态");
			st.arr("feeds").remove(f);
			return Server.ok("删除成功", null);
		});
		s.on("classMessage/insertFavour_app", q -> {
			JsonArray favours = list(feed(st, q.i("messageId")), "favours");
			JsonPrimitive u = new JsonPrimitive(State.num(st.user(q.i("favourUserId")), "userid"));
			if (!favours.contains(u)) favours.add(u);
			return Server.ok("点赞成功", null);
		});
		s.on("classMessage/cancleFavour_app", q -> {
			list(feed(st, q.i("messageId")), "favours").remove(new JsonPrimitive(q.i("favourUserId")));
			return Server.ok("取消成功", null);
		});
		s.on("classMessage/insertComment_app", q -> {
			JsonArray comments = list(feed(st, q.i("messageId")), "comments");
			int id = 0;
			for (JsonElement e : st.arr("feeds"))
				for (JsonElement c : list(e.getAsJsonObject(), "comments")) id = Math.max(id, State.num(c.getAsJsonObject(), "commentId"));
			JsonObject c = new JsonObject();
			c.addProperty("commentId", ++id);
			c.addProperty("creatorId", State.num(st.user(q.i("commentUserId")), "userid"));
			c.addProperty("content", q.need("content"));
			comments.add(c);
			return Server.ok("评论成功", id);
		});
		s.on("classMessage/deleteComment_app", q -> {
			int id = q.i("messageCommentId");
			for (JsonElement e : st.arr("feeds"))
				for (JsonElement c : list(e.getAsJsonObject(), "comments"))
					if (State.num(c.getAsJsonObject(), "commentId") == id) {
						list(e.getAsJsonObject(), "comments").remove(c);
						return Server.ok("删除成功", null);
					}
			return Server.err(Server.E_FAIL, "评论不存在");
		});
	}

	private static JsonObject feed(State st, int messageId) {
		JsonObject f = st.find("feeds", "messageId", messageId);
		if (f == null) throw new Server.Fail(Server.E_FAIL, "动态不存在");
		return f;
	}

	private static JsonArray list(JsonObject o, String key) {
		if (!o.has(key)) o.add(key, new JsonArray());
		return o.getAsJsonArray(key);
	}

	private static JsonObject user(State st, int id, String idKey) {
		JsonObject u = st.user(id), o = new JsonObject();
		o.addProperty(idKey, id);
		o.add("userName", u.get("username"));
		return o;
	}

	/** A post as the app's Feed. */
	private static JsonObject show(State st, JsonObject f) {
		int id = State.num(f, "messageId");
		JsonObject o = State.pick(f, "messageId", "content", "createTime"), u = st.user(State.num(f, "creatorId"));
		JsonObject creator = user(st, State.num(u, "userid"), "userId");
		creator.add("portraiturl", u.get("portraiturl"));
		creator.add("thumbportraiturl", u.get("thumbportraiturl"));
		o.add("classId", f.get("clsId"));
		o.add("type", f.get("messageType"));
		o.add("creator", creator);
		JsonArray images = new JsonArray(), comments = new JsonArray(), favours = new JsonArray();
		for (JsonElement r : list(f, "resIds")) {
			String url = UploadRoutes.url(st, r.getAsString());
			JsonObject i = new JsonObject();
			i.addProperty("path", url);
			i.addProperty("thumbnailPath", url);
			images.add(i);
		}
		for (JsonElement e : list(f, "comments")) {
			JsonObject c = e.getAsJsonObject(), r = user(st, State.num(c, "creatorId"), "creatorId");
			r.addProperty("commentId", State.num(c, "commentId"));
			r.addProperty("messageId", id);
			r.add("content", c.get("content"));
			r.addProperty("toUserId", 0);
			comments.add(r);
		}
		for (JsonElement e : list(f, "favours")) favours.add(user(st, e.getAsInt(), "creatorId"));
		o.add("images", images);
		o.add("comments", comments);
		o.add("favours", favours);
		o.add("lib", f.has("libId") ? st.find("libs", "lib_id", State.num(f, "libId")) : null);
		return o;
	}
}
