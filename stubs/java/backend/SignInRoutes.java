// Backend replacement: sign-in, the teacher's classes, class contacts, chat token and user lookup.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class SignInRoutes {
	static void register(Server s) {
		State st = s.state;
		s.on("adminInfo/login_app", q -> {
			JsonObject u = st.byLogin(q.need("loginName"));
			if (u == null || !q.need("passWord").equals(State.str(u, "password")))
				return Server.err(Server.E_FAIL, "用户名或密码错误");
			return Server.ok("登录成功", st.userInfo(u));
		});
		s.on("cls/clsInfo_app", q -> Server.ok(st.classesOf(st.user(q.i("userId")))));
		s.on("cls/clsTeaAndStu_app", q -> {
			int cls = State.num(st.cls(q.i("clsId")), "clsid"), role = q.i("userRole");
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : st.arr("users")) {
				JsonObject u = e.getAsJsonObject();
				int r = State.num(u, "userrole");
				if ((r == 9 || r == role) && st.inClass(u, cls))
					l.add(State.pick(u, "userid", "username", "portraiturl", "cellphone", "userrole"));
			}
			return Server.ok(l);
		});
		s.on("token/getTeaToken", q -> Server.ok("token-" + q.i("userId")));
		s.on("adminInfo/qryUNameHImgByUId_app", q -> {
			JsonObject u = st.user(q.i("userId")), o = State.pick(u, "userid", "username");
			o.addProperty("thumbportraiturl", State.str(u, u.has("thumbportraiturl") ? "thumbportraiturl" : "portraiturl"));
			return Server.ok(o);
		});
	}
}
