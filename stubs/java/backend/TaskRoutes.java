// Backend replacement: parent-child tasks (mobileJob/*): the teacher's tasks per class with paging,
// each task's students with their state and score, a student's answer thread, marking (bulk or one
// student, status 8), soft delete, and the HTML form page that posts a new task.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class TaskRoutes {
	static final int PAGE_SIZE = 10, SUBMITTED = 4, CORRECTED = 8;

	static void register(Server s) {
		State st = s.state;
		s.on("mobileJob/getTaskList", q -> {
			int cls = q.i("classId"), tea = q.p("teaId") != null ? q.i("teaId") : 0, from = (q.i("pageIndex") - 1) * PAGE_SIZE;
			List<JsonObject> l = new ArrayList<>();
			JsonArray tasks = st.arr("tasks");
			for (int i = tasks.size() - 1; i >= 0; i--) {
				JsonObject t = tasks.get(i).getAsJsonObject();
				if (State.num(t, "clsid") == cls && State.num(t, "isDeleted") == 0 && (tea == 0 || State.num(t, "teaId") == tea)) l.add(t);
			}
			List<JsonObject> page = new ArrayList<>();
			for (JsonObject t : l.subList(Math.max(0, Math.min(from, l.size())), Math.min(from + PAGE_SIZE, l.size()))) {
				JsonObject o = State.pick(t, "taskId", "name", "type", "content", "startTimeString", "finishTimeString", "attachments");
				int submitted = 0, waiting = 0;
				for (JsonElement a : t.getAsJsonArray("answers")) {
					int status = State.num(a.getAsJsonObject(), "status");
					if (status >= SUBMITTED) submitted++;
					if (status >= SUBMITTED && status < CORRECTED) waiting++;
				}
				o.addProperty("submitCount", submitted);
				o.addProperty("needCorrectedCount", waiting);
				o.addProperty("attachmentSize", t.getAsJsonArray("attachments").size());
				page.add(o);
			}
			return Server.ok(page);
		});
		s.on("mobileJob/updateTask", q -> {
			task(st, q.i("taskId")).addProperty("isDeleted", q.i("isDeleted"));
			return Server.ok("修改成功", "");
		});
		s.on("mobileJob/getStudentList", q -> {
			JsonObject t = task(st, q.i("taskId"));
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : st.arr("users")) {
				JsonObject u = e.getAsJsonObject();
				int role = State.num(u, "userrole");
				if (role == 9 || role == 8 || !st.inClass(u, State.num(t, "clsid"))) continue;
				JsonObject a = answer(t, State.num(u, "userid"));
				JsonObject o = new JsonObject();
				o.add("userId", u.get("userid"));
				o.add("userName", u.get("username"));
				o.add("headIcon", u.get("portraiturl"));
				o.addProperty("status", a == null ? 0 : State.num(a, "status"));
				o.addProperty("score", a == null ? 0 : State.num(a, "score"));
				l.add(o);
			}
			return Server.ok(l);
		});
		s.on("mobileJob/getStudentAnswerList", q -> {
			JsonObject a = answer(task(st, q.i("taskId")), q.i("studentId"));
			return Server.ok(a == null ? new JsonArray() : a.getAsJsonArray("messages"));
		});
		s.on("mobileJob/teacherCorrectTask", q -> {
			JsonObject t = task(st, q.i("taskId"));
			JsonArray marks;
			if (q.p("correcting") != null) {
				marks = JsonParser.parseString(q.need("correcting")).getAsJsonArray();
			} else {
				JsonObject m = new JsonObject();
				m.addProperty("studentId", q.i("newStuId"));
				m.addProperty("score", q.i("newScore"));
				marks = new JsonArray();
				marks.add(m);
			}
			List<JsonObject> answers = new ArrayList<>();
			List<JsonObject[]> added = new ArrayList<>();
			for (JsonElement e : marks) {
				JsonObject a = answer(t, State.num(e.getAsJsonObject(), "studentId"));
				if (a == null || State.num(a, "status") < SUBMITTED) throw new Server.Fail(Server.E_FAIL, "该学生尚未提交任务");
				answers.add(a);
				JsonArray msgs = e.getAsJsonObject().getAsJsonArray("message");
				if (msgs != null)
					for (JsonElement me : msgs) {
						JsonObject m = me.getAsJsonObject(), o = new JsonObject();
						int type = State.num(m, "type");
						o.addProperty("type", type);
						if (type == 1) {
							String c = State.str(m, "content");
							if (c == null || c.isEmpty()) continue;
							o.addProperty("content", c);
						} else {
							String res = State.str(m, "resId");
							if (res == null) throw new Server.Fail(Server.E_PARAM, "缺少资源 resId");
							o.addProperty("url", UploadRoutes.url(st, res));
						}
						o.addProperty("fromTeacher", true);
						added.add(new JsonObject[]{a, o});
					}
			}
			for (int i = 0; i < answers.size(); i++) {
				answers.get(i).addProperty("status", CORRECTED);
				answers.get(i).addProperty("score", State.num(marks.get(i).getAsJsonObject(), "score"));
			}
			for (JsonObject[] m : added) m[0].getAsJsonArray("messages").add(m[1]);
			return Server.ok("批改成功", "");
		});
		s.on("mobileJob/getAsmResByType", q -> {
			JsonObject tea = st.user(q.i("teaId"));
			StringBuilder classes = new StringBuilder();
			for (JsonObject c : st.classesOf(tea))
				classes.append("<option value=\"").append(State.num(c, "clsid")).append("\">").append(esc(State.str(c, "clsname"))).append("</option>");
			return Server.html("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>发布新任务</title></head><body>"
					+ "<form method=\"post\" action=\"saveTask\" enctype=\"multipart/form-data\">"
					+ "<input type=\"hidden\" name=\"teaId\" value=\"" + State.num(tea, "userid") + "\">"
					+ "<p>任务名称 <input name=\"name\" required></p>"
					+ "<p>类型 <select name=\"type\"><option value=\"4\">阅读</option><option value=\"5\">独立</option><option value=\"6\">协助</option></select></p>"
					+ "<p>班级 <select name=\"classId\">" + classes + "</select></p>"
					+ "<p>内容 <textarea name=\"content\"></textarea></p>"
					+ "<p>截止 <input type=\"date\" name=\"finishTime\"></p>"
					+ "<p>附件 <input type=\"file\" name=\"file\"></p>"
					+ "<p><button type=\"submit\">发布</button></p></form></body></html>");
		});
		s.on("mobileJob/saveTask", q -> {
			JsonObject tea = st.user(q.i("teaId"));
			int cls = q.i("classId"), type = q.i("type");
			String name = q.p("name") == null ? "" : q.p("name").trim();
			if (name.isEmpty() || type < 4 || type > 6 || !st.inClass(tea, cls)) return Server.html(page("发布失败：请填写任务名称并选择类型和班级"));
			JsonArray tasks = st.arr("tasks");
			int id = 1;
			for (JsonElement e : tasks) id = Math.max(id, State.num(e.getAsJsonObject(), "taskId") + 1);
			JsonObject t = new JsonObject();
			t.addProperty("taskId", id);
			t.addProperty("clsid", cls);
			t.addProperty("teaId", State.num(tea, "userid"));
			t.addProperty("type", type);
			t.addProperty("name", name);
			t.addProperty("content", q.p("content"));
			Date now = new Date();
			t.addProperty("startTimeString", new SimpleDateFormat("MM-dd HH:mm").format(now));
			String finish = q.p("finishTime");
			t.addProperty("finishTimeString", finish == null || finish.isEmpty()
					? new SimpleDateFormat("MM-dd HH:mm").format(new Date(now.getTime() + 7 * 86400000L)) : finish);
			t.addProperty("isDeleted", 0);
			JsonArray att = new JsonArray();
			Req.Part f = q.files.get("file");
			if (f != null && f.data.length > 0) {
				JsonObject a = new JsonObject();
				a.addProperty("name", f.filename);
				a.addProperty("url", s.store(f.data, "task" + id + "_" + f.filename));
				att.add(a);
			}
			t.add("attachments", att);
			t.add("answers", new JsonArray());
			tasks.add(t);
			return Server.html(page("任务已发布：" + esc(name)));
		});
	}

	static JsonObject task(State st, int id) {
		JsonObject t = st.find("tasks", "taskId", id);
		if (t == null) throw new Server.Fail(Server.E_FAIL, "任务不存在");
		return t;
	}

	/** The student's answer to the task, or null when there is none. */
	static JsonObject answer(JsonObject task, int stuId) {
		for (JsonElement e : task.getAsJsonArray("answers"))
			if (State.num(e.getAsJsonObject(), "stuId") == stuId) return e.getAsJsonObject();
		return null;
	}

	static String page(String text) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body><p>" + text + "</p></body></html>";
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
