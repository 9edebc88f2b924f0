// Stand-in for the app's user API (GET http://api.shop.example/user/... and, for the third-party
// login, http://api.mall.example/user/thirdLogin?): register, login, thirdLogin and getUserInfo,
// answered as app.user.UserInfoHandler reads them ({"status":"success","result":{...}} or
// {"status":"error","message":...}), with a Set-Cookie session_id on success. The users are
// data.json's "users" plus those registered or signed in by a third party while the server runs.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class UserApi {

	private static final Map<String, Map<String, Object>> registered = new ConcurrentHashMap<String, Map<String, Object>>();
	private static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	static void handle(HttpExchange ex, Map<String, Object> data, String action, Map<String, String> q)
			throws IOException {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		String session = null;
		if (cookie != null)
			for (String c : cookie.split(";\\s*"))
				if (c.startsWith("session_id="))
					session = c.substring(11);
		Map<String, Object> asked = new LinkedHashMap<String, Object>(q);
		if (session != null)
			asked.put("session_id", session);
		StubServer.record("user/" + action, Json.write(asked));

		String name = q.containsKey("username") && !q.get("username").isEmpty() ? q.get("username") : q.get("mobile");
		Map<String, Object> user = null;
		String error = null;
		switch (action) {
		case "register":
			if (empty(name) || empty(q.get("password")))
				error = "username and password are required";
			else if (find(data, name) != null)
				error = "this user name is taken";
			else
				user = create(name, q.get("password"), q.get("mobile"), null);
			break;
		case "login":
			user = find(data, name);
			if (user == null || empty(q.get("password")) || !q.get("password").equals(user.get("password"))) {
				user = null;
				error = "wrong user name or password";
			}
			break;
		case "thirdLogin":
			if (empty(q.get("oauth_user_id"))) {
				error = "oauth_user_id is required";
				break;
			}
			String oauth = q.get("oauth_id") + ":" + q.get("oauth_user_id");
			for (Map<String, Object> u : all(data))
				if (oauth.equals(u.get("oauth")))
					user = u;
			if (user == null)
				user = create(empty(q.get("username")) ? "user" + q.get("oauth_user_id") : q.get("username"), "", null, oauth);
			break;
		case "getUserInfo":
			user = session == null || !sessions.containsKey(session) ? null : find(data, sessions.get(session));
			if (user == null)
				error = "not signed in";
			break;
		default:
			error = "unknown action " + action;
		}

		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		if (user == null) {
			answer.put("status", "error");
			answer.put("message", error);
		} else {
			if (session == null || !action.equals("getUserInfo")) {
				session = UUID.randomUUID().toString().replace("-", "");
				sessions.put(session, (String) user.get("username"));
				ex.getResponseHeaders().add("Set-Cookie", "session_id=" + session + "; Path=/");
			}
			answer.put("status", "success");
			answer.put("message", "");
			answer.put("result", result(user, session));
		}
		StubServer.send(ex, 200, "application/json; charset=utf-8", StubServer.bytes(Json.write(answer)));
	}

	private static Map<String, Object> result(Map<String, Object> u, String session) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("age", Api.str(u, "age", ""));
		r.put("sex", Api.str(u, "sex", ""));
		r.put("username", Api.str(u, "username", ""));
		r.put("mobile", Api.str(u, "mobile", ""));
		r.put("session_id", session);
		r.put("has_password", empty(Api.str(u, "password", "")) ? 0 : 1);
		List<Object> addresses = new ArrayList<Object>();
		for (Map<String, Object> a : Api.maps(Api.list(u, "addresses"))) {
			Map<String, Object> x = new LinkedHashMap<String, Object>();
			x.put("default", Api.num(a, "default", 0));
			x.put("accept_name", Api.str(a, "accept_name", ""));
			x.put("mobile", Api.str(a, "mobile", ""));
			x.put("telphone", Api.str(a, "telphone", ""));
			x.put("address_detail", Api.str(a, "address_detail", ""));
			x.put("address_id", Api.num(a, "address_id", 0));
			addresses.add(x);
		}
		r.put("address_list", addresses);
		return r;
	}

	private static Map<String, Object> create(String name, String password, String mobile, String oauth) {
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("username", name);
		u.put("password", password == null ? "" : password);
		u.put("mobile", mobile == null ? "" : mobile);
		if (oauth != null)
			u.put("oauth", oauth);
		registered.put(name, u);
		return u;
	}

	private static List<Map<String, Object>> all(Map<String, Object> data) {
		List<Map<String, Object>> l = Api.maps(Api.list(data, "users"));
		l.addAll(registered.values());
		return l;
	}

	private static Map<String, Object> find(Map<String, Object> data, String name) {
		if (name == null)
			return null;
		for (Map<String, Object> u : all(data))
			if (name.equals(u.get("username")) || name.equals(u.get("mobile")))
				return u;
		return null;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
