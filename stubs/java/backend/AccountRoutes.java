// Backend replacement: the teacher's account (logout, verification code, user info, avatar upload) and the app's version check and download.
package backend;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Random;

final class AccountRoutes {
	private static final Random RANDOM = new Random();

	static void register(Server s) {
		State st = s.state;
		s.on("adminInfo/quit", q -> {
			st.user(q.i("userId")).addProperty("online", false);
			return Server.ok("退出成功", null);
		});
		s.on("adminInfo/getValidateCode_app", q -> {
			String phone = q.need("phone");
			if (!phone.matches("1\\d{10}")) return Server.err(Server.E_PARAM, "手机号不正确");
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			obj(st, "validateCodes").addProperty(phone, code);
			return Server.ok("验证码已发送", code);
		});
		s.on("adminInfo/updUserInfo_app", q -> {
			JsonObject u = st.user(q.i("userId"));
			if (q.p("phone") != null) u.addProperty("cellphone", q.p("phone"));
			if (q.p("passWord") != null) u.addProperty("password", q.p("passWord"));
			if (q.p("portraitUrl") != null) {
				u.addProperty("portraiturl", q.p("portraitUrl"));
				u.addProperty("thumbportraiturl", q.p("portraitUrl"));
			}
			return Server.ok("修改成功", st.userInfo(u));
		});
		s.on("adminInfo/uploadUserHeadImg_app", q -> {
			int id = State.num(st.user(q.i("userId")), "userid");
			Req.Part img = q.files.get("headImg");
			if (img == null) return Server.err(Server.E_PARAM, "缺少参数 headImg");
			return Server.ok("上传成功", s.store(img.data, "head_" + id + "_" + System.nanoTime() + "_" + img.filename));
		});
		s.on("appVersion/updateVesion_app", q -> {
			JsonObject v = obj(st, "appVersions").getAsJsonObject(q.need("appName"));
			if (v == null) return Server.err(Server.E_FAIL, "没有该应用的版本");
			v = v.deepCopy();
			v.remove("apk");
			return Server.ok(v);
		});
		s.on("yzyt/yzyt.apk", q -> new Server.Reply("application/vnd.android.package-archive",
				Base64.getDecoder().decode(State.str(obj(st, "appVersions").getAsJsonObject("yzyt"), "apk"))));
	}

	private static JsonObject obj(State st, String name) {
		if (!st.data.has(name)) st.data.add(name, new JsonObject());
		return st.data.getAsJsonObject(name);
	}
}
