// Backend replacement: the online-video cameras of each school and class, and the school's website page.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class VideoRoutes {
	static void register(Server s) {
		State st = s.state;
		s.on("camera/list_app", q -> {
			int school = q.i("schoolId"), cls = q.i("clsId");
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : st.arr("cameras")) {
				JsonObject c = e.getAsJsonObject();
				if (State.num(c, "schoolid") == school && State.num(c, "clsid") == cls) l.add(c);
			}
			return Server.ok(l);
		});
		s.on("site/*", q -> {
			JsonObject school = st.data.getAsJsonObject("school");
			return Server.html("<html><body><h1>" + State.str(school, "schoolName") + "</h1></body></html>");
		});
	}
}
