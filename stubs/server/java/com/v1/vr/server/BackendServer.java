// Backend replacement for the app's own server (hosts in BuildConfig), which can't be had. It answers
// requests for those hosts when the JVM's proxy setting points at it (http.proxyHost=127.0.0.1,
// http.proxyPort=getPort()). Not part of the app.
package com.v1.vr.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Start with {@code new BackendServer(0).start()}, read {@link #getPort()}, point the JVM proxy at it;
 * {@link #stop()} when done. Dynamic requests are routed on their "act" query parameter (see
 * utils.Constant); other requests get /img/*.png, /media/*.mp4, /upload/* and web pages (*.html, any host).
 */
public class BackendServer {

	private final int requestedPort;
	private HttpServer server;
	private ExecutorService executor;
	final Store store;
	final Api api;
	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	public BackendServer(int port) {
		this(port, defaultCatalog());
	}

	public BackendServer(int port, File catalog) {
		this(port, loadStore(catalog));
	}

	private BackendServer(int port, Store store) {
		this.requestedPort = port;
		this.store = store;
		this.api = new Api(store);
	}

	/** stubs/server/catalog.json, found from the system property "vrserver.catalog" or the working directory. */
	static File defaultCatalog() {
		String p = System.getProperty("vrserver.catalog");
		if (p != null && !p.isEmpty()) {
			return new File(p);
		}
		File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
		while (dir != null) {
			File f = new File(dir, "stubs/server/catalog.json");
			if (f.isFile()) {
				return f;
			}
			dir = dir.getParentFile();
		}
		return new File("stubs/server/catalog.json");
	}

	private static Store loadStore(File catalog) {
		try {
			return Store.load(catalog);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read catalogue " + catalog, e);
		}
	}

	public BackendServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "vrserver");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				BackendServer.this.handle(exchange);
			}
		});
		server.start();
		store.log("listening on 127.0.0.1:" + getPort());
		return this;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	public int getPort() {
		return server == null ? requestedPort : server.getAddress().getPort();
	}

	/** Sets http.proxyHost/http.proxyPort of this JVM to this server (call after start()). */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	// ---------------------------------------------------------------- what tests can read and do

	/** The last SMS code "sent" to this phone (registration, password reset or exchange-code captcha), or null. */
	public String lastSmsCode(String phone) {
		synchronized (store) {
			return store.smsCodes.get(phone);
		}
	}

	/** Everything the server logged (requests, SMS codes, orders). */
	public List<String> log() {
		synchronized (store) {
			return new ArrayList<String>(store.log);
		}
	}

	/** Creates an account directly (as if registered); returns its uid. */
	public String addUser(String phone, String password, String nickname) {
		synchronized (store) {
			Store.User u = store.createUser(phone, password);
			if (nickname != null) {
				u.nickname = nickname;
			}
			return u.uid;
		}
	}

	/** A token for that account, as a log-in issues (for a test that starts logged in). */
	public String issueToken(String phoneOrUid) {
		synchronized (store) {
			return store.issueToken(user(phoneOrUid));
		}
	}

	/** The device registrations (start-up reports, WANGJIAN_DEVICE_INTERFACE) received, oldest first. */
	public List<Map<String, String>> deviceEvents() {
		synchronized (store) {
			return new ArrayList<Map<String, String>>(store.deviceEvents);
		}
	}

	public Store.User user(String phoneOrUid) {
		synchronized (store) {
			Store.User u = store.usersByName.get(phoneOrUid);
			return u != null ? u : store.usersByUid.get(phoneOrUid);
		}
	}

	/** Orders (pay, reward and recharge), oldest first. */
	public List<Store.Order> orders() {
		synchronized (store) {
			return new ArrayList<Store.Order>(store.orders.values());
		}
	}

	/** Marks an order paid, as the payment provider's callback would, and applies its effect. */
	public void markOrderPaid(String orderNo) {
		synchronized (store) {
			api.markPaid(orderNo);
		}
	}

	/** Sets a live's state (0 not started, 1 live, 2 ended, 3 replay), as the schedule would. */
	public void setLiveState(String liveId, int state) {
		synchronized (store) {
			com.google.gson.JsonObject l = store.lives.get(liveId);
			if (l != null) {
				l.addProperty("livestate", state);
			}
		}
	}

	/** Offers a new version through APP_UPGRADE (an empty version offers none). */
	public void offerUpgrade(String version, String title, String content, String url, boolean force) {
		synchronized (store) {
			com.google.gson.JsonObject u = store.obj("upgrade");
			u.addProperty("version", version);
			u.addProperty("title", title);
			u.addProperty("content", content);
			u.addProperty("url", url);
			u.addProperty("forceUpdate", force ? "1" : "0");
			store.catalog.add("upgrade", u);
		}
	}

	public List<Store.Comment> comments() {
		synchronized (store) {
			return new ArrayList<Store.Comment>(store.comments);
		}
	}

	public List<Map<String, String>> feedback() {
		synchronized (store) {
			return new ArrayList<Map<String, String>>(store.feedback);
		}
	}

	public Map<String, Store.LiveApplication> liveApplications() {
		synchronized (store) {
			return new LinkedHashMap<String, Store.LiveApplication>(store.liveApplications);
		}
	}

	public List<Store.Ticket> tickets() {
		synchronized (store) {
			return new ArrayList<Store.Ticket>(store.tickets);
		}
	}

	/** Gives a user n unused live tickets (30 days), as a paid ticket order would. */
	public void giveTickets(String uid, int n) {
		synchronized (store) {
			store.addTickets(store.byUid(uid), n, Store.i(store.obj("ticketProduct"), "expiretime"));
		}
	}

	/** A tip of amount yuan from a user to a live, ordered and paid (as ShowLiveDetail's tip order once paid); returns the order number. */
	public String addPaidReward(String uid, String liveId, double amount) {
		synchronized (store) {
			Store.Order o = api.newOrder(store.byUid(uid), "reward", "102");
			o.commodityType = "reward";
			o.commodityId = liveId;
			o.num = 1;
			o.title = "直播打赏：" + Store.s(store.lives.get(liveId), "title");
			o.price = amount;
			store.orders.put(o.orderNo, o);
			api.markPaid(o.orderNo);
			return o.orderNo;
		}
	}

	public List<Store.Withdrawal> withdrawals() {
		synchronized (store) {
			return new ArrayList<Store.Withdrawal>(store.withdrawals);
		}
	}

	public Store.RedeemCode redeemCode(String code) {
		synchronized (store) {
			return store.redeemCodes.get(code.toUpperCase(Locale.ROOT));
		}
	}

	/** Adds a redeem code to the catalogue (kind vip, ticket, live or video; endTime yyyy-MM-dd) and returns it. */
	public Store.RedeemCode addRedeemCode(String code, String title, String kind, String value, String endTime) {
		synchronized (store) {
			Store.RedeemCode c = new Store.RedeemCode();
			c.code = code;
			c.title = title;
			c.kind = kind;
			c.value = value;
			c.endTime = endTime;
			store.redeemCodes.put(code.toUpperCase(Locale.ROOT), c);
			return c;
		}
	}

	/** Play count, praise (likes) and forwards of a video ("v:<vid>") or live ("l:<lid>"). */
	public int playNum(String key) {
		synchronized (store) {
			Integer n = store.playNum.get(key);
			return n == null ? 0 : n;
		}
	}

	public int praise(String key) {
		synchronized (store) {
			Integer n = store.praise.get(key);
			return n == null ? 0 : n;
		}
	}

	public int forward(String key) {
		synchronized (store) {
			Integer n = store.forward.get(key);
			return n == null ? 0 : n;
		}
	}

	public List<Map<String, String>> playReports() {
		synchronized (store) {
			return new ArrayList<Map<String, String>>(store.playReports);
		}
	}

	// ---------------------------------------------------------------- HTTP

	/** One request: host, path, and the parameters of the query and of a form or multipart body. */
	static class Req {
		String method, host, path, act;
		final Map<String, String> params = new LinkedHashMap<String, String>();
		final Map<String, Store.Upload> files = new LinkedHashMap<String, Store.Upload>();

		String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** A user id as sent; "null" (a formatted null) counts as none. */
		String uid(String name) {
			String v = p(name);
			return "null".equals(v) ? "" : v;
		}
	}

	/** A reply: JSON text or raw bytes. */
	static class Reply {
		int status = 200;
		String contentType;
		byte[] bytes;

		static Reply bytes(String contentType, byte[] bytes) {
			Reply r = new Reply();
			r.contentType = contentType;
			r.bytes = bytes;
			return r;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req req = parse(ex);
			reply = route(req);
		} catch (Exception e) {
			store.log("error: " + e);
			Map<String, Object> m = Api.envelope(0, "server error: " + e.getMessage(), null);
			reply = Reply.bytes("application/json; charset=utf-8", gson.toJson(m).getBytes(StandardCharsets.UTF_8));
			reply.status = 500;
		}
		Headers h = ex.getResponseHeaders();
		h.set("Content-Type", reply.contentType);
		if ("HEAD".equals(ex.getRequestMethod())) {
			h.set("Content-Length", String.valueOf(reply.bytes.length));
			ex.sendResponseHeaders(reply.status, -1);
		} else {
			ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
			OutputStream out = ex.getResponseBody();
			out.write(reply.bytes);
		}
		ex.close();
	}

	private Reply route(Req req) {
		if (req.act != null && !req.act.isEmpty()) {
			Object result;
			synchronized (store) {
				store.log(req.method + " " + req.host + " act=" + req.act + " " + req.params);
				result = api.call(req);
			}
			if (result instanceof Reply) {
				return (Reply) result;
			}
			if (result == null) {
				Reply r = json(Api.envelope(0, "unknown act " + req.act, null));
				r.status = 404;
				return r;
			}
			return json(result);
		}
		String path = req.path == null ? "/" : req.path;
		synchronized (store) {
			store.log(req.method + " " + req.host + path);
		}
		if (path.startsWith("/img/") && path.endsWith(".png")) {
			String name = path.substring(5, path.length() - 4);
			int w = parseInt(req.p("w"), name.startsWith("avatar") ? 96 : 320);
			int hgt = parseInt(req.p("h"), name.startsWith("avatar") ? 96 : 180);
			return Reply.bytes("image/png", Png.solid(Math.min(w, 1024), Math.min(hgt, 1024), name));
		}
		if (path.startsWith("/media/")) {
			return Reply.bytes("video/mp4", Media.mp4(path));
		}
		if (path.startsWith("/upload/")) {
			String id = path.substring(8);
			Store.Upload u;
			synchronized (store) {
				u = store.uploads.get(id);
			}
			if (u != null) {
				return Reply.bytes(u.contentType, u.bytes);
			}
		}
		if (path.endsWith(".html")) {
			String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
			String html;
			synchronized (store) {
				html = api.page(name, req);
			}
			return Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		}
		Reply r = Reply.bytes("text/plain; charset=utf-8", ("not found: " + req.host + path).getBytes(StandardCharsets.UTF_8));
		r.status = 404;
		return r;
	}

	private Reply json(Object o) {
		return Reply.bytes("application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	private static int parseInt(String s, int dflt) {
		try {
			return s.isEmpty() ? dflt : Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** Reads host, path, query and body. A proxy request carries the absolute URL in its request line. */
	static Req parse(HttpExchange ex) throws IOException {
		Req req = new Req();
		req.method = ex.getRequestMethod();
		URI uri = ex.getRequestURI();
		req.host = uri.getHost();
		if (req.host == null) {
			String h = ex.getRequestHeaders().getFirst("Host");
			req.host = h == null ? "" : h.replaceAll(":\\d+$", "");
		}
		req.path = uri.getRawPath();
		if (req.path != null) {
			req.path = URLDecoder.decode(req.path.replace("+", "%2B"), "UTF-8");
		}
		parseForm(uri.getRawQuery(), req.params);
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0) {
			if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
				Multipart.parse(body, ct, req);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), req.params);
			}
		}
		String act = req.params.get("act");
		req.act = act == null ? null : act.toLowerCase(Locale.ROOT);
		return req;
	}

	/** First value wins for repeated names of the query (e.g. devid twice); body fields are added after. */
	static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				k = URLDecoder.decode(k, "UTF-8");
				v = URLDecoder.decode(v, "UTF-8");
			} catch (Exception e) {
				// keep the raw text of a malformed escape
			}
			if (!into.containsKey(k)) {
				into.put(k, v);
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- multipart

	static class Multipart {
		static void parse(byte[] body, String contentType, Req req) {
			String boundary = null;
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
					boundary = part.substring(9).replace("\"", "");
				}
			}
			if (boundary == null) {
				return;
			}
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
					break;
				}
				start += 2; // CRLF
				int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headerEnd < 0) {
					break;
				}
				String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
				int next = indexOf(body, delim, headerEnd + 4);
				if (next < 0) {
					break;
				}
				int end = next - 2; // CRLF before the delimiter
				byte[] content = new byte[Math.max(0, end - (headerEnd + 4))];
				System.arraycopy(body, headerEnd + 4, content, 0, content.length);
				String name = attr(headers, "name");
				String fileName = attr(headers, "filename");
				if (name != null) {
					if (fileName != null) {
						Store.Upload u = new Store.Upload();
						u.fileName = fileName;
						u.bytes = content;
						u.contentType = "application/octet-stream";
						for (String line : headers.split("\r\n")) {
							if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
								u.contentType = line.substring(13).trim();
							}
						}
						req.files.put(name, u);
					} else if (!req.params.containsKey(name)) {
						req.params.put(name, new String(content, StandardCharsets.UTF_8));
					}
				}
				pos = next;
			}
		}

		private static String attr(String headers, String attr) {
			for (String line : headers.split("\r\n")) {
				if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
					continue;
				}
				for (String part : line.split(";")) {
					part = part.trim();
					if (part.startsWith(attr + "=")) {
						return part.substring(attr.length() + 1).replace("\"", "");
					}
				}
			}
			return null;
		}

		private static int indexOf(byte[] data, byte[] pattern, int from) {
			outer:
			for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
				for (int j = 0; j < pattern.length; j++) {
					if (data[i + j] != pattern[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}
	}

	// ---------------------------------------------------------------- placeholder pictures and media

	/** A solid-colour PNG, the colour taken from the picture's name. */
	static class Png {
		static byte[] solid(int w, int h, String name) {
			int c = name.hashCode();
			int r = 64 + ((c >> 16) & 0x7f), g = 64 + ((c >> 8) & 0x7f), b = 64 + (c & 0x7f);
			try {
				ByteArrayOutputStream raw = new ByteArrayOutputStream();
				DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9));
				byte[] row = new byte[1 + 3 * w];
				for (int x = 0; x < w; x++) {
					row[1 + 3 * x] = (byte) r;
					row[2 + 3 * x] = (byte) g;
					row[3 + 3 * x] = (byte) b;
				}
				for (int y = 0; y < h; y++) {
					z.write(row);
				}
				z.finish();
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
				ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
				writeInt(ihdr, w);
				writeInt(ihdr, h);
				ihdr.write(new byte[] {8, 2, 0, 0, 0});
				chunk(png, "IHDR", ihdr.toByteArray());
				chunk(png, "IDAT", raw.toByteArray());
				chunk(png, "IEND", new byte[0]);
				return png.toByteArray();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
			writeInt(out, data.length);
			byte[] t = type.getBytes(StandardCharsets.US_ASCII);
			out.write(t);
			out.write(data);
			CRC32 crc = new CRC32();
			crc.update(t);
			crc.update(data);
			writeInt(out, (int) crc.getValue());
		}

		private static void writeInt(ByteArrayOutputStream out, int v) {
			out.write((v >>> 24) & 0xff);
			out.write((v >>> 16) & 0xff);
			out.write((v >>> 8) & 0xff);
			out.write(v & 0xff);
		}
	}

	/** A small MP4 container (ftyp + free + empty mdat boxes) standing for a stream; players here are stand-ins. */
	static class Media {
		static byte[] mp4(String name) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			box(out, "ftyp", "isom\u0000\u0000\u0002\u0000isomiso2mp41".getBytes(StandardCharsets.ISO_8859_1));
			byte[] free = new byte[4096];
			byte[] label = name.getBytes(StandardCharsets.UTF_8);
			System.arraycopy(label, 0, free, 0, Math.min(label.length, free.length));
			box(out, "free", free);
			box(out, "mdat", new byte[0]);
			return out.toByteArray();
		}

		private static void box(ByteArrayOutputStream out, String type, byte[] data) {
			int size = 8 + data.length;
			out.write((size >>> 24) & 0xff);
			out.write((size >>> 16) & 0xff);
			out.write((size >>> 8) & 0xff);
			out.write(size & 0xff);
			byte[] t = type.getBytes(StandardCharsets.US_ASCII);
			out.write(t, 0, t.length);
			out.write(data, 0, data.length);
		}
	}
}
