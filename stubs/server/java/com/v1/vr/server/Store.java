// Backend replacement for the app's own server (hosts in BuildConfig): the in-memory state and the
// catalogue read from stubs/server/catalog.json. Not part of the app.
package com.v1.vr.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Catalogue (read-only data file) plus everything the server stores while it runs. */
public class Store {

	public static final String CDN = "http://static.vrservice.example/";
	static final long DAY = 24L * 3600 * 1000;

	final JsonObject catalog;
	final SecureRandom random = new SecureRandom();

	// catalogue, indexed
	final Map<String, JsonObject> videos = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> lives = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> partners = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> sections = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> goods = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> vipPackages = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> webItems = new LinkedHashMap<String, JsonObject>();
	final Map<String, RedeemCode> redeemCodes = new LinkedHashMap<String, RedeemCode>();

	// counters over the catalogue: key "v:<vid>" or "l:<lid>"
	final Map<String, Integer> playNum = new HashMap<String, Integer>();
	final Map<String, Integer> praise = new HashMap<String, Integer>();
	final Map<String, Integer> forward = new HashMap<String, Integer>();
	final Set<String> likedBy = new HashSet<String>();

	// accounts
	final Map<String, User> usersByUid = new LinkedHashMap<String, User>();
	final Map<String, User> usersByName = new HashMap<String, User>();
	final Map<String, User> usersByThirdParty = new HashMap<String, User>();
	final Map<String, String> tokens = new HashMap<String, String>();
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Map<String, String> resetKeys = new HashMap<String, String>();
	final List<String> log = new ArrayList<String>();
	int nextUid = 10001;

	// social and activity
	final List<Comment> comments = new ArrayList<Comment>();
	int nextCommentId = 1;
	final List<Map<String, String>> playReports = new ArrayList<Map<String, String>>();
	final List<Map<String, String>> deviceEvents = new ArrayList<Map<String, String>>();
	final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	final Map<String, Set<String>> chatRooms = new HashMap<String, Set<String>>();

	// commerce
	final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	int nextOrder = 1;
	final List<Ticket> tickets = new ArrayList<Ticket>();
	int nextTicket = 100001;
	final Set<String> access = new HashSet<String>();
	final List<Reward> rewards = new ArrayList<Reward>();
	int nextReward = 1;
	final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
	int nextWithdrawal = 1;

	// creators
	final Map<String, LiveApplication> liveApplications = new LinkedHashMap<String, LiveApplication>();
	final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();
	int nextUpload = 1;
	final Map<String, Map<String, String>> certifications = new LinkedHashMap<String, Map<String, String>>();

	public static class User {
		public String uid, username, passwordHash = "", nickname, picture = "", isauth = "0", isToastmaster = "0";
		public long vipUntil;
		public long coins;
		public double cash, incomeTotal;
		public final Set<String> signDays = new HashSet<String>();
		public final List<String> ownVideos = new ArrayList<String>();
	}

	public static class Comment {
		public int id;
		public String objectType, objectId, objectName, uid, nickname, avatar, content, parentId = "",
				replyUid = "", replyNickname = "";
		public long time;
	}

	public static class Order {
		public String orderNo, uid, kind, commodityType, commodityId, title, pic, payWay, username = "", mobile = "",
				address = "", invoiceTitle = "";
		public int num;
		public double price;
		public long llCoin;
		public long createTime, payTime;
		public boolean paid;
	}

	public static class Ticket {
		public String id, uid, usedFor = "";
		public long endTime;
		public boolean used;
	}

	public static class Reward {
		public int id;
		public String liveId, uid, orderNo;
		public double amount;
		public long time;
	}

	public static class Withdrawal {
		public String serial, uid, alipay, accountName, mobile, deviceModel, status = "0";
		public int amount;
		public long time;
	}

	public static class LiveApplication {
		public String uid, mobile, title, content, coverpic, starttime, endtime, status = "1";
		public long time;
	}

	public static class Upload {
		public String id, type, fileName, contentType, uid = "";
		public byte[] bytes;
	}

	public static class RedeemCode {
		public String code, title, kind, value, endTime, usedBy = "";
		public long usedTime;
	}

	public Store(JsonObject catalog) {
		this.catalog = catalog;
		for (JsonElement e : arr("videos")) {
			JsonObject o = e.getAsJsonObject();
			videos.put(s(o, "vid"), o);
			playNum.put("v:" + s(o, "vid"), o.get("playNum").getAsInt());
			praise.put("v:" + s(o, "vid"), o.get("praise").getAsInt());
			forward.put("v:" + s(o, "vid"), o.get("forward").getAsInt());
		}
		for (JsonElement e : arr("lives")) {
			JsonObject o = e.getAsJsonObject();
			lives.put(s(o, "id"), o);
			playNum.put("l:" + s(o, "id"), o.get("playNum").getAsInt());
			praise.put("l:" + s(o, "id"), o.get("parise").getAsInt());
		}
		index("partners", "pid", partners);
		index("sections", "id", sections);
		index("goods", "id", goods);
		index("vipPackages", "id", vipPackages);
		index("webItems", "id", webItems);
		for (JsonElement e : arr("redeemCodes")) {
			JsonObject o = e.getAsJsonObject();
			RedeemCode c = new RedeemCode();
			c.code = s(o, "code");
			c.title = s(o, "title");
			c.kind = s(o, "kind");
			c.value = s(o, "value");
			c.endTime = s(o, "endTime");
			redeemCodes.put(c.code.toUpperCase(Locale.ROOT), c);
		}
		for (JsonElement e : arr("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = createUser(s(o, "username"), s(o, "password"));
			u.nickname = s(o, "nickname");
			u.isToastmaster = s(o, "isToastmaster").isEmpty() ? "0" : s(o, "isToastmaster");
			u.isauth = s(o, "isauth").isEmpty() ? "0" : s(o, "isauth");
			u.coins = o.has("coins") ? o.get("coins").getAsLong() : 0;
		}
		JsonObject own = catalog.has("ownVideos") ? catalog.getAsJsonObject("ownVideos") : new JsonObject();
		for (Map.Entry<String, JsonElement> e : own.entrySet()) {
			User u = usersByName.get(e.getKey());
			if (u != null) {
				for (JsonElement v : e.getValue().getAsJsonArray()) {
					u.ownVideos.add(v.getAsString());
				}
			}
		}
	}

	static Store load(File file) throws IOException {
		Reader r = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8);
		try {
			return new Store(JsonParser.parseReader(r).getAsJsonObject());
		} finally {
			r.close();
		}
	}

	static Store load(InputStream in) throws IOException {
		Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
		try {
			return new Store(JsonParser.parseReader(r).getAsJsonObject());
		} finally {
			r.close();
		}
	}

	private void index(String key, String idField, Map<String, JsonObject> into) {
		for (JsonElement e : arr(key)) {
			JsonObject o = e.getAsJsonObject();
			into.put(s(o, idField), o);
		}
	}

	JsonArray arr(String key) {
		return catalog.has(key) ? catalog.getAsJsonArray(key) : new JsonArray();
	}

	JsonObject obj(String key) {
		return catalog.has(key) ? catalog.getAsJsonObject(key) : new JsonObject();
	}

	String cat(String key) {
		return s(catalog, key);
	}

	/** String member of a JSON object, "" when absent or null. */
	static String s(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
			return "";
		}
		JsonElement e = o.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int i(JsonObject o, String key) {
		String v = s(o, key);
		try {
			return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double d(JsonObject o, String key) {
		String v = s(o, key);
		try {
			return v.isEmpty() ? 0 : Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- pictures and media

	static String img(String name) {
		return CDN + "img/" + name + ".png";
	}

	static String media(String name) {
		return CDN + "media/" + name + ".mp4";
	}

	static String page(String name) {
		return CDN + "page/" + name + ".html";
	}

	// ---------------------------------------------------------------- accounts

	synchronized void log(String line) {
		log.add(line);
		System.out.println("[vrserver] " + line);
	}

	User createUser(String username, String password) {
		User u = new User();
		u.uid = String.valueOf(nextUid++);
		u.username = username == null ? "" : username;
		u.passwordHash = password == null ? "" : hash(u.uid, password);
		u.nickname = u.username.length() >= 4 ? "用户" + u.username.substring(u.username.length() - 4) : "用户" + u.uid;
		u.picture = img("avatar-" + u.uid);
		usersByUid.put(u.uid, u);
		if (!u.username.isEmpty()) {
			usersByName.put(u.username, u);
		}
		return u;
	}

	static String hash(String salt, String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] b = md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
			return hex(b);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(String text) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return hex(b);
	}

	String newCode() {
		return String.format("%06d", random.nextInt(1000000));
	}

	String issueToken(User u) {
		String t = randomHex(16);
		tokens.put(t, u.uid);
		return t;
	}

	User byToken(String token) {
		if (token == null || token.isEmpty()) {
			return null;
		}
		String uid = tokens.get(token);
		return uid == null ? null : usersByUid.get(uid);
	}

	User byUid(String uid) {
		return uid == null ? null : usersByUid.get(uid);
	}

	boolean isVip(User u) {
		return u != null && u.vipUntil > System.currentTimeMillis();
	}

	int unusedTickets(User u) {
		int n = 0;
		long now = System.currentTimeMillis();
		for (Ticket t : tickets) {
			if (u != null && t.uid.equals(u.uid) && !t.used && t.endTime > now) {
				n++;
			}
		}
		return n;
	}

	void addTickets(User u, int n, int days) {
		for (int k = 0; k < n; k++) {
			Ticket t = new Ticket();
			t.id = String.valueOf(nextTicket++);
			t.uid = u.uid;
			t.endTime = System.currentTimeMillis() + days * DAY;
			tickets.add(t);
		}
	}

	/** Spent coins and rewards decide the user level; income decides the host level. */
	String level(User u) {
		double spent = 0;
		for (Reward r : rewards) {
			if (r.uid.equals(u.uid)) {
				spent += r.amount;
			}
		}
		return String.valueOf(1 + (int) (spent / 50));
	}

	String hostLevel(User u) {
		return "1".equals(u.isToastmaster) ? String.valueOf(1 + (int) (u.incomeTotal / 100)) : "0";
	}

	// ---------------------------------------------------------------- dates

	static String now() {
		return fmt(System.currentTimeMillis());
	}

	static String fmt(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(ms));
	}

	static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(ms));
	}

	static long parseDay(String day) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(day).getTime();
		} catch (Exception e) {
			return 0;
		}
	}
}
