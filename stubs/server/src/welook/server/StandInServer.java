/*
 * Stand-in for the WeLook backend (and the outside hosts the app reaches: the Qiniu upload host,
 * the upload file host, api.weixin.qq.com). Listens on 127.0.0.1: HTTP 81 (API), HTTPS 443 (API,
 * WeChat; keystore from -Dwelook.server.keystore, password "changeit"), HTTP 80 (uploaded files,
 * http://uploads.example/<key>) and HTTP 8888 (Qiniu SDK 7.0.6 form upload port). Every reply is
 * computed from the state in Store. Tests: StandInServer.start(), then read or seed state through
 * the accessors below; stop() ends it.
 */
package welook.server;

import com.sun.net.httpserver.*;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
	public static final int HTTP_PORT = 81, HTTPS_PORT = 443, FILE_PORT = 80, UPLOAD_PORT = 8888;
	/** The 24-char 3DES key the protocol beans encrypt POST bodies with (Request.encryptDefault). */
	static final String KEY = "REPLACE_WITH_24CHAR_KEY_";
	static final ObjectMapper JSON = new ObjectMapper();
	static { JSON.configure(SerializationConfig.Feature.WRITE_NULL_MAP_VALUES, false); }

	private static StandInServer instance;
	public final Store store = new Store();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private final List<ServerSocket> relays = new ArrayList<ServerSocket>();
	private final List<ExecutorService> pools = new ArrayList<ExecutorService>();
	private final Map<String, Handler> routes = new HashMap<String, Handler>();

	interface Handler { Object handle(Req r) throws Exception; }

	/** Thrown by a handler to answer with another result code (and optional extra keys). */
	static class Fail extends RuntimeException {
		final int result; final Map<String, Object> extra;
		Fail(int result, String msg) { this(result, Store.m("msg", msg)); }
		Fail(int result, Map<String, Object> extra) { super("result " + result); this.result = result; this.extra = extra; }
	}

	/** A reply that is not JSON (files, pages). */
	static class Raw {
		final byte[] data; final String type; final int code;
		Raw(byte[] data, String type) { this(200, data, type); }
		Raw(int code, String json) { this(code, json.getBytes(StandardCharsets.UTF_8), "application/json"); }
		Raw(int code, byte[] data, String type) { this.code = code; this.data = data; this.type = type; }
	}

	/** One request: path segments after the endpoint (and version), query, decoded body. */
	static class Req {
		String path, base; List<String> ex = new ArrayList<String>(); Map<String, String> q = new HashMap<String, String>();
		Map<String, Object> body = new HashMap<String, Object>(); byte[] raw; Headers headers;
		Object get(String k) { Object v = body.get(k); return v != null ? v : q.get(k); }
		String s(String k) { Object v = get(k); return v == null ? null : String.valueOf(v); }
		long l(String k) {
			String v = s(k);
			try { return v == null || v.isEmpty() ? 0 : v.matches("-?\\d+") ? Long.parseLong(v) : (long) Double.parseDouble(v); } catch (NumberFormatException e) { return 0; }
		}
		int i(String k) { return (int) l(k); }
		boolean has(String k) { return get(k) != null; }
		long seg(int i) { try { return i < ex.size() ? Long.parseLong(ex.get(i)) : 0; } catch (NumberFormatException e) { return 0; } }
		String segS(int i) { return i < ex.size() ? ex.get(i) : ""; }
	}

	/** Starts the server once (later calls return the running one). Fails loudly if a port can't be bound. */
	public static synchronized StandInServer start() {
		if (instance == null) {
			StandInServer s = new StandInServer();
			try { s.listen(); } catch (Exception e) { s.close(); throw new IllegalStateException("stand-in server failed to start: " + e, e); }
			instance = s;
		}
		return instance;
	}

	public static synchronized void stop() {
		if (instance != null) { instance.close(); instance = null; }
	}

	StandInServer() {
		Accounts.register(this);
		Topics.register(this);
		Extras.register(this);
	}

	void on(String path, Handler h) { routes.put(path, h); }

	private void listen() throws Exception {
		String ks = System.getProperty("welook.server.keystore");
		if (ks == null) throw new IllegalStateException("system property welook.server.keystore is not set");
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(ks)) { store.load(in, "changeit".toCharArray()); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		// the file and upload ports are reached through relay() (the Qiniu SDK needs the header case kept)
		for (int port : new int[] {HTTP_PORT, 0, 0}) servers.add(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50));
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		servers.add(https);
		for (HttpServer s : servers) {
			s.createContext("/", this::serve);
			ExecutorService pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stand-in-server"); t.setDaemon(true); return t; });
			pools.add(pool);
			s.setExecutor(pool);
			s.start();
		}
		relay(FILE_PORT, servers.get(1).getAddress().getPort());
		relay(UPLOAD_PORT, servers.get(2).getAddress().getPort());
	}

	/**
	 * HttpServer writes every reply header name as "X-reqid", and the Qiniu SDK accepts an upload
	 * reply only with the header "X-Reqid" (matched case-sensitively): this port passes the bytes
	 * through to the HttpServer on target, restoring that name in its replies.
	 */
	private void relay(int port, int target) throws IOException {
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress("127.0.0.1", port), 50);
		relays.add(ss);
		Thread t = new Thread(() -> {
			while (!ss.isClosed()) {
				try {
					Socket c = ss.accept(), s = new Socket("127.0.0.1", target);
					pipe(c, s, false);
					pipe(s, c, true);
				} catch (IOException e) { /* closed */ }
			}
		}, "stand-in-relay");
		t.setDaemon(true);
		t.start();
	}

	private static void pipe(Socket from, Socket to, boolean replies) {
		Thread t = new Thread(() -> {
			byte[] buf = new byte[16384], bad = "\r\nX-reqid:".getBytes(StandardCharsets.US_ASCII);
			try (Socket a = from; Socket b = to) {
				InputStream in = a.getInputStream();
				OutputStream out = b.getOutputStream();
				for (int n; (n = in.read(buf)) > 0; ) {
					for (int i = 0; replies && i + bad.length <= n; i++)
						if (buf[i + 2] == 'X' && Arrays.equals(Arrays.copyOfRange(buf, i, i + bad.length), bad)) buf[i + 4] = 'R';
					out.write(buf, 0, n);
					out.flush();
				}
			} catch (IOException e) { /* either side closed */ }
		}, "stand-in-relay");
		t.setDaemon(true);
		t.start();
	}

	private void close() {
		for (ServerSocket r : relays) try { r.close(); } catch (IOException e) { /* closed */ }
		relays.clear();
		for (HttpServer s : servers) s.stop(0);
		for (ExecutorService p : pools) p.shutdownNow();
		servers.clear();
		pools.clear();
	}

	private void serve(HttpExchange ex) throws IOException {
		Object out;
		try {
			Req r = parse(ex);
			Handler h = route(r);
			synchronized (store) {
				store.base = r.base;
				if (h != null) out = h.handle(r);
				else if (store.files.containsKey(r.path)) out = store.files.get(r.path);
				else { reply(ex, 404, "text/plain", ("no such endpoint: " + r.path).getBytes(StandardCharsets.UTF_8)); return; }
			}
			if (out instanceof Map && !((Map<?, ?>) out).containsKey("result")) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("result", 100);
				m.putAll((Map<String, Object>) out);
				out = m;
			}
		} catch (Fail f) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("result", f.result);
			if (f.extra != null) m.putAll(f.extra);
			out = m;
		} catch (Exception e) {
			e.printStackTrace();
			out = Store.m("result", 500, "msg", String.valueOf(e));
		}
		if (out instanceof Raw) reply(ex, ((Raw) out).code, ((Raw) out).type, ((Raw) out).data);
		else reply(ex, 200, "application/json; charset=utf-8", JSON.writeValueAsBytes(out));
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream o = ex.getResponseBody()) { o.write(data); }
	}

	/** Longest registered prefix of the path; a following "<versionCode>/1" pair is skipped. */
	private Handler route(Req r) {
		String[] segs = r.path.isEmpty() ? new String[0] : r.path.split("/");
		for (int k = Math.min(4, segs.length); k >= 0; k--) {
			Handler h = routes.get(String.join("/", Arrays.asList(segs).subList(0, k)));
			if (h == null || (k == 0 && segs.length > 0)) continue;
			List<String> rest = new ArrayList<String>(Arrays.asList(segs).subList(k, segs.length));
			if (rest.size() >= 2 && rest.get(0).matches("\\d+") && rest.get(1).matches("\\d+")) rest = rest.subList(2, rest.size());
			r.ex = rest;
			return h;
		}
		return null;
	}

	private static Req parse(HttpExchange ex) throws Exception {
		Req r = new Req();
		r.headers = ex.getRequestHeaders();
		r.base = (ex instanceof HttpsExchange ? "https://" : "http://") + r.headers.getFirst("Host") + "/";
		r.path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
		r.path = URLDecoder.decode(r.path, "UTF-8");
		r.q = form(ex.getRequestURI().getRawQuery());
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		try (InputStream in = ex.getRequestBody()) { for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n); }
		r.raw = b.toByteArray();
		String ct = String.valueOf(r.headers.getFirst("Content-Type"));
		if (r.raw.length > 0 && !ct.startsWith("multipart/") && !ct.startsWith("application/octet-stream"))
			try { r.body = body(new String(r.raw, StandardCharsets.UTF_8).trim()); } catch (Exception e) { r.body = new HashMap<String, Object>(); }
		return r;
	}

	/** JSON as is; otherwise Base64(DESede/ECB/PKCS5Padding(json)) with KEY; otherwise a url-encoded form. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> body(String text) throws Exception {
		if (text.isEmpty()) return new HashMap<String, Object>();
		if (text.startsWith("{")) return JSON.readValue(text, Map.class);
		try {
			Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "DESede"));
			String plain = new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
			return JSON.readValue(plain, Map.class);
		} catch (Exception e) {
			return new HashMap<String, Object>(form(text));
		}
	}

	static Map<String, String> form(String s) throws UnsupportedEncodingException {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null || s.isEmpty()) return m;
		for (String p : s.split("&")) {
			int i = p.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	// ---- API for tests and the launcher ----

	/** The last verify code sent to this phone number (user/mobile/validate), or null. */
	public String lastCode(String mobile) { synchronized (store) { return store.codes.get(mobile); } }

	/** Creates a phone account (as user/register would) and returns its userid. */
	public long addUser(String mobile, String password, String nickname) {
		synchronized (store) { return (Long) store.newUser(nickname, password, "mobile", mobile).get("userid"); }
	}

	/** A copy of a user's stored record (password included), or null. */
	public Map<String, Object> user(long userid) { synchronized (store) { Map<String, Object> u = store.users.get(userid); return u == null ? null : new LinkedHashMap<String, Object>(u); } }

	/** Posts a topic as that user at (lat, lon) in degrees; returns the tid. */
	public long addTopic(long userid, String title, String content, double lat, double lon) {
		synchronized (store) { return store.newTopic(userid, title, content, (int) (lat * 1e6), (int) (lon * 1e6), "", 0, 0, 0, null, null); }
	}

	/** A copy of the stored topic record, or null. */
	public Map<String, Object> topic(long tid) { synchronized (store) { Map<String, Object> t = store.topics.get(tid); return t == null ? null : new LinkedHashMap<String, Object>(t); } }

	/** Queues a push message for an alias (as push/publish does). */
	public void push(String alias, String msg) { synchronized (store) { store.queue(alias).add(msg); } }

	/** Messages published to an alias and not yet polled. */
	public List<String> pending(String alias) { synchronized (store) { return new ArrayList<String>(store.queue(alias)); } }

	/** Sets the newest release the update check reports; the file is served at update/file/<version_code>. */
	public void setRelease(int versionCode, String versionName, String log, byte[] apk) {
		synchronized (store) {
			store.release = Store.m("version_code", versionCode, "version_name", versionName, "log", log, "path", "update/file/" + versionCode);
			store.files.put("update/file/" + versionCode, new Raw(apk, "application/vnd.android.package-archive"));
		}
	}

	/** Sets an online parameter (Umeng online config, e.g. force_update_version) that the app fetches at its start. */
	public void setConfigParam(String key, String value) { synchronized (store) { store.params.put(key, value); } }

	/** Reports received (util/report), log uploads (util/log) and feedback posts, newest last. */
	public List<Map<String, Object>> reports() { synchronized (store) { return new ArrayList<Map<String, Object>>(store.reports); } }
	public List<Map<String, Object>> logs() { synchronized (store) { return new ArrayList<Map<String, Object>>(store.logs); } }

	/** The bytes uploaded under a key (Qiniu upload), or null. */
	public byte[] file(String key) { synchronized (store) { Raw f = store.files.get(key); return f == null ? null : f.data; } }

	/** Starts the server and waits (for a manual run: java -Dwelook.server.keystore=... welook.server.StandInServer). */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server on 127.0.0.1:" + HTTP_PORT + "/" + HTTPS_PORT + "/" + FILE_PORT + "/" + UPLOAD_PORT);
		Thread.currentThread().join();
	}
}
