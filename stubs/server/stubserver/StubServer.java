// Stand-in for the app's servers, for the tests and the start only: the API at
// http://api.example/index.php?/<ApiPaths path>?v=..&w=..&c=..&dt=11&p=.. (answered by Api), the user
// API at http://api.shop.example/user/... and http://api.mall.example/user/... (UserApi), WeChat's
// sign-in API (/sns/oauth2/access_token and /sns/userinfo, over plain http), the images
// its answers name (solid PNGs, Png), the APK files and plain web pages. It listens on 127.0.0.1:80;
// stubs/hosts with -Djdk.net.hosts.file maps the app's host names there. Its answers are computed
// from each request and stubs/server/data.json. Every API and user-API request body is kept in
// memory and read back with posted(path).
//
// Several class loaders may load this class in one JVM (Robolectric makes one per sandbox), but
// only one can own the port: so the accessors (posted, data, setData, clearPosted, stop) talk to
// the owner through its control paths /__stub/..., which works from any loader or process.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class StubServer implements HttpHandler {

	public static final int PORT = Integer.getInteger("stubserver.port", 80);

	private static volatile HttpServer server;
	private static ExecutorService executor;

	/** The data of the answers (from data.json), replaced by setData; owned by the port's owner. */
	static volatile Map<String, Object> data;
	/** Request bodies by API path (e.g. "appApi/report_wrong") or user action (e.g. "user/login"). */
	static final Map<String, List<String>> posted = new ConcurrentHashMap<String, List<String>>();

	public static void main(String[] args) throws Exception {
		start();
		System.out.println(server == null ? "stubserver: already running on 127.0.0.1:" + PORT
				: "stubserver: listening on 127.0.0.1:" + PORT + " with " + dataFile());
		while (server != null) // until stop(), from here or through /__stub/stop
			Thread.sleep(200);
	}

	/** Starts the server, once; a server already answering on the port (another loader's) counts as started. */
	public static synchronized void start() {
		if (server != null)
			return;
		try {
			Map<String, Object> d = load();
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 64);
			data = d;
			s.createContext("/", new StubServer());
			executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			});
			s.setExecutor(executor);
			s.start();
			server = s;
		} catch (BindException e) {
			if (!"stubserver".equals(control("GET", "ping", null)))
				throw new IllegalStateException("port " + PORT + " is taken by something else", e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stops the server, whichever loader started it. */
	public static synchronized void stop() {
		if (server != null) {
			halt();
		} else {
			try {
				control("GET", "stop", null);
			} catch (RuntimeException e) {
				// nothing answers: nothing to stop
			}
		}
	}

	private static void halt() {
		HttpServer s = server;
		server = null;
		if (s != null) {
			s.stop(0);
			executor.shutdownNow();
		}
	}

	/** The JSON bodies posted under an API path ("appApi/report_wrong", "common/expAmoIns", ...) or user action ("user/thirdLogin"), oldest first. */
	@SuppressWarnings("unchecked")
	public static List<String> posted(String path) {
		List<String> out = new ArrayList<String>();
		for (Object o : (List<Object>) Json.parse(control("GET", "posted?path=" + enc(path), null)))
			out.add((String) o);
		return out;
	}

	/** posted(path) with each body parsed (maps, lists, Long/Double, String, Boolean). */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> postedJson(String path) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (String s : posted(path))
			out.add((Map<String, Object>) Json.parse(s));
		return out;
	}

	public static void clearPosted() {
		control("GET", "clear", null);
	}

	/** A copy of the server's data (data.json as loaded, or as last set). */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> data() {
		return (Map<String, Object>) Json.parse(control("GET", "data", null));
	}

	/** Replaces the server's data, e.g. a changed copy of data(). */
	public static void setData(Map<String, Object> newData) {
		control("POST", "data", Json.write(newData));
	}

	/** Reads data.json again. */
	public static void resetData() {
		control("GET", "reset", null);
	}

	static File dataFile() {
		String p = System.getProperty("stubserver.data");
		if (p != null)
			return new File(p);
		for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
			File f = new File(d, "stubs/server/data.json");
			if (f.isFile())
				return f;
		}
		return new File("stubs/server/data.json");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> load() throws IOException {
		return (Map<String, Object>) Json.parse(new String(Files.readAllBytes(dataFile().toPath()), StandardCharsets.UTF_8));
	}

	private static String control(String method, String what, String body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/__stub/" + what).openConnection();
			c.setRequestMethod(method);
			c.setConnectTimeout(5000);
			c.setReadTimeout(15000);
			if (body != null) {
				c.setDoOutput(true);
				c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
			}
			if (c.getResponseCode() != 200)
				throw new IllegalStateException("stubserver: " + what + " answered " + c.getResponseCode());
			return new String(readAll(c.getInputStream()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("stubserver is not running", e);
		}
	}

	static void record(String path, String body) {
		List<String> l = posted.get(path);
		if (l == null) {
			posted.putIfAbsent(path, Collections.synchronizedList(new ArrayList<String>()));
			l = posted.get(path);
		}
		l.add(body);
	}

	// ---------------------------------------------------------------- serving

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
			String path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			byte[] body = readAll(ex.getRequestBody());
			if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")))
				body = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
			String text = new String(body, StandardCharsets.UTF_8);

			if (path.startsWith("/__stub/")) {
				control(ex, path.substring(8), query, text);
			} else if (path.equals("/index.php") && query != null
					&& (host.equals("api.example") || host.equals("127.0.0.1") || host.equals("localhost"))) {
				// the query is "/<path>?v=..&w=..": route on the text before the second "?"
				String q = query.startsWith("/") ? query.substring(1) : query;
				int k = q.indexOf('?');
				String apiPath = k < 0 ? q : q.substring(0, k);
				Map<String, String> params = params(k < 0 ? null : q.substring(k + 1));
				record(apiPath, text);
				Object answer = Api.answer(data, apiPath, text, params);
				if (answer == null)
					send(ex, 404, "text/plain", bytes("unknown API path " + apiPath));
				else
					send(ex, 200, "application/json; charset=utf-8", bytes(Json.write(answer)));
			} else if (path.startsWith("/user/")) {
				UserApi.handle(ex, data, path.substring(6), params(query));
			} else if (path.startsWith("/sns/")) {
				wechat(ex, path.substring(5), params(query));
			} else if (path.matches(".*\\.(png|jpg|jpeg|gif|webp)$")) {
				String name = path.substring(path.lastIndexOf('/') + 1);
				send(ex, 200, "image/png", Png.forName(URLDecoder.decode(name, "UTF-8")));
			} else if (path.endsWith(".apk")) {
				send(ex, 200, "application/vnd.android.package-archive", apk(path));
			} else {
				String page = "<html><head><title>" + host + path + "</title></head><body><h1>" + host + path
						+ "</h1><p>A page of the replacement server.</p></body></html>";
				send(ex, 200, "text/html; charset=utf-8", bytes(page));
			}
		} catch (Throwable t) {
			t.printStackTrace();
			send(ex, 500, "text/plain", bytes(String.valueOf(t)));
		}
	}

	@SuppressWarnings("unchecked")
	private void control(HttpExchange ex, String what, String query, String body) throws IOException {
		String out = "ok";
		if (what.equals("ping")) {
			out = "stubserver";
		} else if (what.equals("posted")) {
			List<String> l = posted.get(params(query).get("path"));
			synchronized (l == null ? this : l) {
				out = Json.write(l == null ? new ArrayList<Object>() : new ArrayList<Object>(l));
			}
		} else if (what.equals("clear")) {
			posted.clear();
		} else if (what.equals("data") && ex.getRequestMethod().equals("POST")) {
			data = (Map<String, Object>) Json.parse(body);
		} else if (what.equals("data")) {
			out = Json.write(data);
		} else if (what.equals("reset")) {
			data = load();
		} else if (what.equals("stop")) {
			send(ex, 200, "text/plain", bytes(out));
			new Thread(StubServer::halt).start();
			return;
		} else {
			send(ex, 404, "text/plain", bytes("?"));
			return;
		}
		send(ex, 200, "application/json; charset=utf-8", bytes(out));
	}

	/**
	 * WeChat's web API of the sign-in, from data.json's "wechat" users: sns/oauth2/access_token gives the token and
	 * openid for a user's code, sns/userinfo the profile for a token and openid; else WeChat's errcode answer.
	 */
	private static void wechat(HttpExchange ex, String action, Map<String, String> q) throws IOException {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		for (Map<String, Object> u : Api.maps(Api.list(data, "wechat"))) {
			// Only access_token and openid are put in, where WeChat's answer also carries fields
			// such as expires_in, refresh_token and scope.
			if (action.equals("oauth2/access_token") && Api.str(u, "code", "").equals(q.get("code"))) {
				answer.put("access_token", u.get("access_token"));
				answer.put("openid", u.get("openid"));
			} else if (action.equals("userinfo") && Api.str(u, "access_token", "").equals(q.get("access_token"))
					&& Api.str(u, "openid", "").equals(q.get("openid"))) {
				// Only openid and nickname are put in, where WeChat's profile answer also has
				// fields such as headimgurl, sex and unionid.
				answer.put("openid", u.get("openid"));
				answer.put("nickname", u.get("nickname"));
			}
		}
		if (answer.isEmpty()) {
			answer.put("errcode", action.equals("userinfo") ? 40014 : 40029);
			answer.put("errmsg", action.equals("userinfo") ? "invalid access_token" : "invalid code");
		}
		send(ex, 200, "application/json; charset=utf-8", bytes(Json.write(answer)));
	}

	/** A placeholder download: deterministic bytes, 64 KiB, so that progress can be shown. */
	private static byte[] apk(String path) {
		byte[] b = new byte[64 * 1024];
		// Only these first two bytes match the start of a ZIP file and the rest is filler, so
		// unlike a real APK the download cannot be unzipped or installed.
		b[0] = 'P';
		b[1] = 'K';
		for (int i = 2; i < b.length; i++)
			b[i] = (byte) (path.hashCode() * 31 + i);
		return b;
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip") && !type.startsWith("image/") && !type.contains("archive")) {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			GZIPOutputStream g = new GZIPOutputStream(z);
			g.write(body);
			g.close();
			body = z.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream o = ex.getResponseBody();
		o.write(body);
		o.close();
	}

	static Map<String, String> params(String query) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (query == null)
			return m;
		for (String kv : query.split("&")) {
			if (kv.isEmpty())
				continue;
			int e = kv.indexOf('=');
			try {
				m.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"),
						e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
			} catch (Exception bad) {
				m.put(kv, "");
			}
		}
		return m;
	}

	static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		in.close();
		return b.toByteArray();
	}
}
