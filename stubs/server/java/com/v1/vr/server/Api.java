// Backend replacement for the app's own server (hosts in BuildConfig): the endpoints, one per "act"
// of utils.Constant (plus the vruser SMS actions the activities build themselves). Not part of the app.
package com.v1.vr.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.v1.vr.server.Store.d;
import static com.v1.vr.server.Store.i;
import static com.v1.vr.server.Store.img;
import static com.v1.vr.server.Store.s;

/** Computes every reply from the request and the store. Called with the store locked. */
class Api {

	/** Salt of Constant's key helpers (Constant.signKey). */
	static final String SIGN_SALT = "v1vr_app_sign_salt_2016";
	/** Salts the activities use for their own keys. */
	static final String MODIFY_PASS_SALT = "YOUR_SIGN_SALT";
	static final String SMS_API_SALT = "YOUR_API_SALT";
	static final String TICKET_SALT = "YOUR_SIGN_KEY";
	static final String EXCHANGE_LIST_SALT = "EXCHANGE_CODE_KEY_PLACEHOLDER";

	static final int PAGE = 10;
	static final int COMMENT_PAGE = 20;

	final Store st;

	Api(Store store) {
		this.st = store;
	}

	// ---------------------------------------------------------------- helpers

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int k = 0; k + 1 < kv.length; k += 2) {
			map.put((String) kv[k], kv[k + 1]);
		}
		return map;
	}

	static Map<String, Object> envelope(int status, String message, Object body) {
		return m("header", m("status", status, "message", message == null ? "" : message, "markid", ""), "body", body);
	}

	static Map<String, Object> ok(Object body) {
		return envelope(1, "", body);
	}

	static Map<String, Object> fail(String message, Object body) {
		return envelope(0, message, body);
	}

	/** MD5 of the parts joined by "_", then "_" + salt (Constant's recipe and the activities' own). */
	static String key(String salt, String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			sb.append(p == null ? "" : p).append('_');
		}
		sb.append(salt);
		return Store.md5(sb.toString());
	}

	static boolean keyOk(String sent, String salt, String... parts) {
		return sent != null && sent.equalsIgnoreCase(key(salt, parts));
	}

	/** Constant's key; a user id formatted from null reads "null" in the URL but was signed as "". */
	static boolean signOk(String sent, String uid, String... rest) {
		String[] parts = new String[rest.length + 1];
		parts[0] = uid;
		System.arraycopy(rest, 0, parts, 1, rest.length);
		if (keyOk(sent, SIGN_SALT, parts)) {
			return true;
		}
		if (uid == null || uid.isEmpty() || "null".equals(uid)) {
			parts[0] = "null".equals(uid) ? "" : "null";
			return keyOk(sent, SIGN_SALT, parts);
		}
		return false;
	}

	static int page(String s) {
		try {
			return Math.max(0, Integer.parseInt(s.trim()));
		} catch (Exception e) {
			return 0;
		}
	}

	static int pageNum(int total, int size) {
		return (total + size - 1) / size;
	}

	static <T> List<T> slice(List<T> all, int page, int size) {
		int from = page * size;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static String money(double v) {
		if (v == Math.rint(v)) {
			return String.valueOf((long) v);
		}
		return String.format(Locale.ROOT, "%.2f", v);
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** The user a uid + token pair stands for; the token must belong to that uid when both are sent. */
	Store.User auth(BackendServer.Req r, String uidParam) {
		Store.User u = st.byToken(r.p("token"));
		if (u == null) {
			return null;
		}
		String uid = r.uid(uidParam);
		if (!uid.isEmpty() && !uid.equals(u.uid)) {
			return null;
		}
		return u;
	}

	// ---------------------------------------------------------------- dispatch

	Object call(BackendServer.Req r) {
		switch (r.act) {
		// accounts (vruser actions built by the activities)
		case "sendmsg": return sendMsg(r);
		case "forgetpass": return forgetPass(r);
		case "checksmscode": return checkSmsCode(r);
		case "modifypass": return modifyPass(r);
		// accounts (Constant)
		case "regist_service": return register(r);
		case "login_service": return login(r);
		case "third_party_login": return thirdPartyLogin(r);
		case "modify_usernickname": return modifyNickname(r);
		case "userinfo_by_token": return userInfo(r);
		case "user_sig": return userSig(r);
		case "real_name_certification": return realName(r);
		// start-up, stats, sign-in
		case "startingup": return startingUp(r);
		case "app_upgrade": return upgrade(r);
		case "wangjian_device_interface": return deviceEvent(r);
		case "sign_switch_state": return signState(r);
		case "user_level_state": return levelState(r);
		case "set_sign": return setSign(r);
		// catalogue
		case "home_channel_list": return channels();
		case "home_recommend_list": return homeRecommend();
		case "vip_recommend_list": return vipRecommend();
		case "home_classify_list": return classify(r);
		case "videolist_list": return videoList(r, false);
		case "videolist_vip_list": return videoList(r, true);
		case "partnerlist_list": return partnerList(r);
		case "recommendvideo_list": return recommendList(r);
		case "about_us_contact": return ok(m("list", st.arr("contacts")));
		case "address_data": return ok(m("list", st.arr("regions")));
		case "livelist_list": return liveList(r);
		case "vr_shop_url": return shop(r);
		case "oprn_vip_list_url": return vipList();
		case "search_video_list": return search(r);
		// video
		case "videodetail": return videoDetail(r);
		case "video_file": return videoFile(r);
		case "video_download": return videoDownload(r);
		case "comment_list": return commentList(r);
		case "videodetail_sendcomment": return sendComment(r);
		case "video_like": return like(r);
		case "video_play": return play(r);
		case "video_play_report": return playReport(r);
		case "videoshare": return share(r);
		case "myvideos_list": return myVideos(r);
		// live
		case "livedetail": return liveDetail(r);
		case "reward_message_list": return rewardMessages(r);
		case "live_share_task": return liveShare(r);
		case "live_task_wall": return taskWall(r);
		case "filter_dirtyword": return filter(r);
		case "contribution_this": return contribution(r, true);
		case "contribution_total": return contribution(r, false);
		case "enter_chart_room_tj": return chatRoom(r, true);
		case "out_chart_room_tj": return chatRoom(r, false);
		case "live_chat_error": return chatError(r);
		case "vr_create_live_status_url": return createLiveStatus(r);
		case "vr_create_live_url": return createLive(r);
		case "upload_image_file": return upload(r);
		case "feedback_url": return feedback(r);
		// payment, tickets, wallet
		case "pay_order": return payOrder(r);
		case "reward_pay_order": return rewardOrder(r);
		case "rechargepay_order": return rechargeOrder(r);
		case "myrechargeinfo": return rechargeInfo(r);
		case "myrecharge_list": return rechargeList(r);
		case "myorders_list": return myOrders(r);
		case "vr_live_ticket_url": return myTickets(r);
		case "ticketbuylive": return ticketBuyLive(r);
		case "get_money_for_vr_live_of_nvyou": return webItemPrice(r);
		case "get_info_for_vr_live_of_nuyou": return webItemInfo(r);
		case "myaccountinfo":
		case "accountsbalance": return account(r);
		case "myextractinfo": return extractInfo(r);
		case "myextract_submit": return extractSubmit(r);
		case "myextract_list": return extractList(r);
		case "my_income": return income(r);
		case "shouzhi_mingxi": return ledger(r);
		case "withdraw_crsh_find": return withdrawFind(r);
		case "withdraw_crsh_do": return withdrawDo(r);
		// exchange codes
		case "my_exchangecode_data": return myCodes(r);
		case "checkexchangecodestate": return checkCode(r);
		case "sendexchangecodemessage": return sendCaptcha(r);
		case "exchangecode_exchange": return exchange(r);
		default: return null;
		}
	}

	// ---------------------------------------------------------------- accounts

	static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	Map<String, Object> profile(Store.User u) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("uid", u.uid);
		p.put("username", u.username);
		p.put("nickname", u.nickname);
		p.put("picture", u.picture);
		p.put("mobile", isPhone(u.username) ? u.username : "");
		p.put("vip", st.isVip(u) ? 1 : 0);
		p.put("vipExpires", u.vipUntil > 0 ? Store.day(u.vipUntil) : "");
		p.put("liveTicket", String.valueOf(st.unusedTickets(u)));
		p.put("userType", "0");
		return p;
	}

	String userSigOf(Store.User u) {
		return Store.md5("usersig_" + u.uid + "_" + SIGN_SALT);
	}

	/** RequestData2: a signed-in user's full profile with a token. */
	Map<String, Object> loginReply(Store.User u, String token, String message) {
		Map<String, Object> body = m("status", "1", "errorCode", "0", "message", message, "token", token,
				"userSig", userSigOf(u), "data", profile(u));
		return ok(body);
	}

	static Map<String, Object> loginFail(String errorCode, String message) {
		return envelope(0, message, m("status", "0", "errorCode", errorCode, "message", message, "token", ""));
	}

	void sms(String phone, String code, String why) {
		st.smsCodes.put(phone, code);
		st.log("SMS to " + phone + " (" + why + "): " + code);
	}

	Object sendMsg(BackendServer.Req r) {
		String phone = r.p("username");
		if (!isPhone(phone)) {
			return fail("手机号格式不正确", m("status", "0", "message", "手机号格式不正确"));
		}
		if (st.usersByName.containsKey(phone)) {
			return fail("该手机号已注册", m("status", "0", "message", "该手机号已注册"));
		}
		sms(phone, st.newCode(), "register");
		return ok(m("status", "1", "message", "验证码已发送"));
	}

	Object register(BackendServer.Req r) {
		String phone = r.p("username"), password = r.p("password"), code = r.p("code");
		String msg = null;
		if (!isPhone(phone)) {
			msg = "手机号格式不正确";
		} else if (st.usersByName.containsKey(phone)) {
			msg = "该手机号已注册";
		} else if (password.length() < 6 || password.length() > 16) {
			msg = "密码长度为6-16位";
		} else if (code.isEmpty() || !code.equals(st.smsCodes.get(phone))) {
			msg = "验证码不正确";
		}
		if (msg != null) {
			return fail(msg, m("status", "0", "message", msg, "uid", ""));
		}
		st.smsCodes.remove(phone);
		Store.User u = st.createUser(phone, password);
		st.log("registered " + phone + " uid " + u.uid);
		return ok(m("status", "1", "message", "注册成功", "uid", u.uid));
	}

	Object login(BackendServer.Req r) {
		Store.User u = st.usersByName.get(r.p("username"));
		if (u == null || u.passwordHash.isEmpty() || !u.passwordHash.equals(Store.hash(u.uid, r.p("password")))) {
			return loginFail("1001", "用户名或密码错误");
		}
		return loginReply(u, st.issueToken(u), "登录成功");
	}

	Object thirdPartyLogin(BackendServer.Req r) {
		String openId = r.p("openId"), authorid = r.p("authorid");
		if (openId.isEmpty() || r.p("accessToken").isEmpty() || !authorid.matches("[123]")) {
			return loginFail("1002", "第三方授权失败");
		}
		String k = authorid + ":" + openId;
		Store.User u = st.usersByThirdParty.get(k);
		if (u == null) {
			u = st.createUser("", null);
			st.usersByThirdParty.put(k, u);
		}
		if (!r.p("nickname").isEmpty()) {
			u.nickname = r.p("nickname");
		}
		if (!r.p("picture").isEmpty()) {
			u.picture = r.p("picture");
		}
		return loginReply(u, st.issueToken(u), "登录成功");
	}

	Object modifyNickname(BackendServer.Req r) {
		Store.User u = st.byToken(r.p("token"));
		if (u == null) {
			return loginFail("1003", "登录已失效，请重新登录");
		}
		String nick = r.params.get("nickname");
		if (nick != null) {
			nick = nick.trim();
			if (nick.isEmpty() || nick.length() > 10 || !nick.matches("[A-Za-z0-9_\\u4e00-\\u9fa5]+")) {
				return loginFail("1004", "昵称为1-10位汉字、字母、数字或下划线");
			}
			for (Store.User o : st.usersByUid.values()) {
				if (o != u && nick.equals(o.nickname)) {
					return loginFail("1005", "该昵称已被使用");
				}
			}
			u.nickname = nick;
		}
		if (!r.p("picture").isEmpty()) {
			u.picture = r.p("picture");
		}
		return loginReply(u, r.p("token"), "修改成功");
	}

	Object userInfo(BackendServer.Req r) {
		Store.User u = st.byToken(r.p("token"));
		if (u == null) {
			return loginFail("1003", "登录已失效，请重新登录");
		}
		return loginReply(u, r.p("token"), "");
	}

	Object userSig(BackendServer.Req r) {
		Store.User u = auth(r, "uid");
		if (u == null) {
			return fail("登录已失效", m("code", "0", "userSig", "", "message", "登录已失效"));
		}
		return ok(m("code", "1", "userSig", userSigOf(u), "message", ""));
	}

	Object forgetPass(BackendServer.Req r) {
		String phone = r.p("username");
		if (!keyOk(r.p("key"), SMS_API_SALT, r.p("devid"), phone)) {
			return fail("签名错误", m("code", "", "status", "0", "message", "签名错误"));
		}
		if (!st.usersByName.containsKey(phone)) {
			return fail("该手机号未注册", m("code", "", "status", "0", "message", "该手机号未注册"));
		}
		sms(phone, st.newCode(), "reset password");
		return ok(m("code", "1", "status", "1", "message", "验证码已发送"));
	}

	Object checkSmsCode(BackendServer.Req r) {
		String phone = r.p("username");
		if (!keyOk(r.p("key"), SMS_API_SALT, r.p("devid"), phone)) {
			return fail("签名错误", m("status", "0", "key", "", "message", "签名错误"));
		}
		String code = st.smsCodes.get(phone);
		if (code == null || !code.equals(r.p("code")) || !st.usersByName.containsKey(phone)) {
			return fail("验证码不正确", m("status", "0", "key", "", "message", "验证码不正确"));
		}
		st.smsCodes.remove(phone);
		String resetKey = st.randomHex(12);
		st.resetKeys.put(phone, resetKey);
		return ok(m("status", "1", "key", resetKey, "message", ""));
	}

	Object modifyPass(BackendServer.Req r) {
		String phone = r.p("username"), password = r.p("password");
		if (!keyOk(r.p("key"), MODIFY_PASS_SALT, r.p("devid"), phone)) {
			return fail("签名错误", m("status", "0", "message", "签名错误"));
		}
		Store.User u = st.usersByName.get(phone);
		String resetKey = st.resetKeys.get(phone);
		if (u == null || resetKey == null || !resetKey.equals(r.p("cdkey"))) {
			return fail("验证已失效", m("status", "0", "message", "验证已失效"));
		}
		if (password.length() < 6 || password.length() > 16) {
			return fail("密码长度为6-16位", m("status", "0", "message", "密码长度为6-16位"));
		}
		st.resetKeys.remove(phone);
		u.passwordHash = Store.hash(u.uid, password);
		st.log("password changed for " + phone);
		return ok(m("status", "1", "message", "修改密码成功"));
	}

	Object realName(BackendServer.Req r) {
		Store.User u = auth(r, "uid");
		String msg = null;
		if (u == null) {
			msg = "请先登录";
		} else if (r.p("name").trim().isEmpty()) {
			msg = "请填写真实姓名";
		} else if (!r.p("idCardNo").matches("\\d{17}[\\dXx]")) {
			msg = "身份证号格式不正确";
		} else if (!isPhone(r.p("phone"))) {
			msg = "手机号格式不正确";
		} else if (!isUpload(r.p("cardImageUrl1")) || !isUpload(r.p("cardImageUrl2"))) {
			msg = "请上传身份证照片";
		}
		if (msg != null) {
			return fail(msg, m("code", "0", "msg", msg, "status", "0"));
		}
		Map<String, String> c = new LinkedHashMap<String, String>();
		c.put("name", r.p("name"));
		c.put("idCardNo", r.p("idCardNo"));
		c.put("phone", r.p("phone"));
		c.put("cardImageUrl1", r.p("cardImageUrl1"));
		c.put("cardImageUrl2", r.p("cardImageUrl2"));
		st.certifications.put(u.uid, c);
		u.isauth = "1";
		return ok(m("code", "1", "msg", "认证成功", "status", "1"));
	}

	boolean isUpload(String url) {
		String prefix = Store.CDN + "upload/";
		return url.startsWith(prefix) && st.uploads.containsKey(url.substring(prefix.length()));
	}

	// ---------------------------------------------------------------- start-up, stats, sign-in

	Object startingUp(BackendServer.Req r) {
		JsonObject ad = st.obj("splashAd");
		Map<String, Object> body = m("liveOpen", st.cat("liveOpen"));
		if (ad.size() > 0) {
			body.put("ad", m("pic", img("splash"), "jumptype", s(ad, "jumptype"), "jumpto", s(ad, "jumpto"),
					"path", s(ad, "path"), "title", s(ad, "title")));
		}
		return ok(body);
	}

	/** Offers the configured version only when it differs from the one the client sends. */
	Object upgrade(BackendServer.Req r) {
		JsonObject u = st.obj("upgrade");
		String version = s(u, "version");
		if (version.equals(r.p("version"))) {
			version = "";
		}
		return ok(m("version", version, "forceUpdate", version.isEmpty() ? "0" : s(u, "forceUpdate"),
				"title", s(u, "title"), "content", s(u, "content"), "url", s(u, "url")));
	}

	Object deviceEvent(BackendServer.Req r) {
		st.deviceEvents.add(new LinkedHashMap<String, String>(r.params));
		return ok(m("status", "1", "message", ""));
	}

	Object signState(BackendServer.Req r) {
		JsonObject cfg = st.obj("signIn");
		Store.User u = auth(r, "uid");
		int signed = u != null && u.signDays.contains(Store.day(System.currentTimeMillis())) ? 1 : 0;
		return ok(m("sign_switch_state", i(cfg, "switch"), "sign_state", signed,
				"sign_give_copy", s(cfg, "give_copy"), "sign_copy_explain", s(cfg, "explain")));
	}

	Object levelState(BackendServer.Req r) {
		Store.User u = auth(r, "uid");
		if (u == null) {
			return ok(m("isToastmaster", "0", "level", "0", "levelToastmaster", "0"));
		}
		return ok(m("isToastmaster", u.isToastmaster, "level", st.level(u), "levelToastmaster", st.hostLevel(u)));
	}

	Object setSign(BackendServer.Req r) {
		String uid = r.uid("uid");
		if (!signOk(r.p("key"), uid, r.p("timestamp"))) {
			return fail("签名错误", m("code", "0", "message", "签名错误"));
		}
		Store.User u = st.byUid(uid);
		if (u == null) {
			return fail("请先登录", m("code", "0", "message", "请先登录"));
		}
		JsonObject cfg = st.obj("signIn");
		if (i(cfg, "switch") != 1) {
			return fail("签到未开启", m("code", "0", "message", "签到未开启"));
		}
		String today = Store.day(System.currentTimeMillis());
		if (!u.signDays.add(today)) {
			return ok(m("code", "2", "message", "今天已经签到过了"));
		}
		u.coins += i(cfg, "coins");
		return ok(m("code", "1", "message", "签到成功，获得" + i(cfg, "coins") + "金币"));
	}

	// ---------------------------------------------------------------- catalogue

	Map<String, Object> videoItem(JsonObject v) {
		return m("vid", s(v, "vid"), "id", s(v, "vid"), "title", s(v, "title"), "sub_title", s(v, "sub_title"),
				"pic", img("video-" + s(v, "vid")), "mark", s(v, "mark"), "at", "0".equals(s(v, "videoModel")) ? 12 : 1,
				"url", "", "livestate", 0, "backvid", "");
	}

	Map<String, Object> liveAsVideo(JsonObject l) {
		return m("vid", "", "id", s(l, "id"), "title", s(l, "title"), "sub_title", s(l, "nickname"),
				"pic", img("live-" + s(l, "id")), "mark", liveStateText(i(l, "livestate")), "at", i(l, "at"),
				"url", "", "livestate", i(l, "livestate"), "backvid", s(l, "backvid"));
	}

	static String liveStateText(int state) {
		switch (state) {
		case 0: return "预告";
		case 1: return "直播中";
		case 3: return "回放";
		default: return "已结束";
		}
	}

	Map<String, Object> recommendInfo(JsonObject v) {
		return m("videoId", s(v, "vid"), "title", s(v, "title"), "imgUrl", img("video-" + s(v, "vid")),
				"isvip", i(v, "isvip"), "at", 1, "url", "");
	}

	List<Map<String, Object>> focus(String key) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (JsonElement e : st.arr(key)) {
			JsonObject f = e.getAsJsonObject();
			out.add(m("pic", img("focus-" + s(f, "tid")), "title", s(f, "title"), "at", s(f, "at"),
					"tid", s(f, "tid"), "url", s(f, "url")));
		}
		return out;
	}

	/** Carousel: FocusBean's fields with an int "at". */
	List<Map<String, Object>> carousels() {
		List<Map<String, Object>> out = focus("focus");
		for (Map<String, Object> f : out) {
			f.put("at", Integer.parseInt((String) f.get("at")));
		}
		return out;
	}

	List<JsonObject> videosWhere(String field, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject v : st.videos.values()) {
			if (value.equals(s(v, field))) {
				out.add(v);
			}
		}
		return out;
	}

	/** Lives: on air first, then upcoming, replays and ended ones; newer ids first within a state. */
	List<JsonObject> livesOrdered() {
		List<JsonObject> out = new ArrayList<JsonObject>(st.lives.values());
		final int[] rank = {1, 0, 3, 2};
		Collections.sort(out, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int ra = rank[Math.min(3, i(a, "livestate"))], rb = rank[Math.min(3, i(b, "livestate"))];
				if (ra != rb) {
					return ra - rb;
				}
				return Integer.parseInt(s(b, "id")) - Integer.parseInt(s(a, "id"));
			}
		});
		return out;
	}

	Object channels() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (JsonElement e : st.arr("channels")) {
			JsonObject c = e.getAsJsonObject();
			data.add(m("cid", s(c, "cid"), "name", s(c, "name")));
		}
		return ok(m("data", data));
	}

	List<Map<String, Object>> partnerItems() {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (JsonObject p : st.partners.values()) {
			out.add(m("pid", s(p, "pid"), "name", s(p, "name"), "logo", img("partner-" + s(p, "pid")), "at", 6,
					"url", "", "imgurl", img("partner-top-" + s(p, "pid")), "desc", s(p, "desc")));
		}
		return out;
	}

	Map<String, Object> section(JsonObject sec, int count) {
		List<JsonObject> vids = videosWhere("section", s(sec, "id"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (JsonObject v : slice(vids, 0, count)) {
			list.add(videoItem(v));
		}
		Map<String, Object> c = m("id", s(sec, "id"), "name", s(sec, "name"), "ismore", vids.size() > count ? 1 : 0,
				"videolist", list);
		JsonObject ads = st.obj("sectionAds");
		if (ads.has(s(sec, "id"))) {
			JsonObject a = ads.getAsJsonObject(s(sec, "id"));
			c.put("ads", m("at_content", s(a, "at_content"), "imgurl", img("ad-" + s(sec, "id")), "at", i(a, "at"),
					"title", s(a, "title")));
		}
		return c;
	}

	Object homeRecommend() {
		List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> onAir = new ArrayList<Map<String, Object>>();
		for (JsonObject l : livesOrdered()) {
			if (i(l, "livestate") == 1 || i(l, "livestate") == 0) {
				onAir.add(liveAsVideo(l));
			}
		}
		if (!onAir.isEmpty()) {
			datalist.add(m("id", "0", "name", "精彩直播", "ismore", onAir.size() > 4 ? 1 : 0,
					"videolist", slice(onAir, 0, 4)));
		}
		for (JsonObject sec : st.sections.values()) {
			if (!sec.get("vip").getAsBoolean()) {
				datalist.add(section(sec, 4));
			}
		}
		return ok(m("focus", focus("focus"), "partner", partnerItems(), "datalist", datalist));
	}

	Object vipRecommend() {
		List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();
		for (JsonObject sec : st.sections.values()) {
			if (sec.get("vip").getAsBoolean()) {
				datalist.add(section(sec, 6));
			}
		}
		return ok(m("focus", focus("vipFocus"), "carousels", carousels(), "partner", new ArrayList<Object>(), "datalist", datalist));
	}

	Object classify(BackendServer.Req r) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (JsonObject v : videosWhere("category", r.p("cid"))) {
			all.add(videoItem(v));
		}
		int page = page(r.p("page"));
		return ok(m("data", slice(all, page, PAGE), "page", page, "pageNum", pageNum(all.size(), PAGE)));
	}

	Object videoList(BackendServer.Req r, boolean vip) {
		String id = r.p("id");
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		if ("0".equals(id)) {
			for (JsonObject l : livesOrdered()) {
				all.add(liveAsVideo(l));
			}
		} else {
			JsonObject sec = st.sections.get(id);
			if (sec == null) {
				return fail("栏目不存在", m("videolist", all, "page", 0, "pageNum", 0));
			}
			for (JsonObject v : videosWhere("section", id)) {
				if (!vip || i(v, "isvip") == 1 || sec.get("vip").getAsBoolean()) {
					all.add(videoItem(v));
				}
			}
		}
		int page = page(r.p("page"));
		return ok(m("videolist", slice(all, page, PAGE), "page", page, "pageNum", pageNum(all.size(), PAGE)));
	}

	Object partnerList(BackendServer.Req r) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (JsonObject v : videosWhere("partner", r.p("pid"))) {
			Map<String, Object> item = recommendInfo(v);
			item.put("sub_title", s(v, "sub_title"));
			all.add(item);
		}
		int page = page(r.p("page"));
		return ok(m("data", slice(all, page, PAGE), "page", page, "pageNum", pageNum(all.size(), PAGE)));
	}

	/** Same category first, then same partner, then same section; the video itself left out. */
	List<JsonObject> related(JsonObject v) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (String field : new String[] {"category", "partner", "section"}) {
			for (JsonObject o : videosWhere(field, s(v, field))) {
				if (o != v && !out.contains(o)) {
					out.add(o);
				}
			}
		}
		return out;
	}

	Object recommendList(BackendServer.Req r) {
		JsonObject v = st.videos.get(r.p("vid"));
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		if (v == null) {
			return fail("视频不存在", m("data", data, "pageNum", 0));
		}
		for (JsonObject o : related(v)) {
			data.add(recommendInfo(o));
		}
		int page = page(r.p("page"));
		return ok(m("data", slice(data, page, PAGE), "page", page, "pageNum", pageNum(data.size(), PAGE)));
	}

	String hostAvatar(JsonObject l) {
		Store.User host = st.usersByName.get(s(l, "hostId"));
		return host != null ? host.picture : img("avatar-host-" + s(l, "id"));
	}

	Map<String, Object> liveInfo(JsonObject l) {
		String id = s(l, "id");
		Set<String> room = st.chatRooms.get(id);
		int online = (i(l, "livestate") == 1 ? Integer.parseInt(s(l, "popularity")) : 0) + (room == null ? 0 : room.size());
		return m("id", id, "title", s(l, "title"), "coverpic", img("live-" + id), "forecastpic", img("live-" + id + "-forecast"),
				"panorama_pic", img("live-" + id + "-pano"), "headpic", hostAvatar(l),
				"nickname", s(l, "nickname"), "onlinemember", String.valueOf(online), "liveTime", s(l, "liveTime"),
				"livestate", i(l, "livestate"), "at", i(l, "at"), "url", "", "backvid", s(l, "backvid"));
	}

	Object liveList(BackendServer.Req r) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (JsonObject l : livesOrdered()) {
			all.add(liveInfo(l));
		}
		int page = page(r.p("page"));
		List<Map<String, Object>> list = slice(all, page, PAGE);
		return ok(m("liveList", list, "data", list, "focusList", page == 0 ? focus("liveFocus") : new ArrayList<Object>(),
				"page", page, "pageNum", pageNum(all.size(), PAGE)));
	}

	Map<String, Object> good(JsonObject g) {
		return m("id", s(g, "id"), "name", s(g, "name"), "pic", img("good-" + s(g, "id")), "price", s(g, "price"),
				"url", s(g, "url"), "paymethod", s(g, "paymethod"), "des", s(g, "des"));
	}

	Object shop(BackendServer.Req r) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (JsonObject g : st.goods.values()) {
			all.add(good(g));
		}
		int page = page(r.p("p"));
		JsonObject shop = st.obj("shop");
		return ok(m("data", slice(all, page, PAGE), "page", page, "pageNum", pageNum(all.size(), PAGE),
				"other", m("shopTopPic", img("shop-top"), "shareTitle", s(shop, "shareTitle"),
						"shareUrl", s(shop, "shareUrl"), "sharePic", img("shop-share"))));
	}

	Object vipList() {
		List<Map<String, Object>> vip = new ArrayList<Map<String, Object>>();
		for (JsonObject p : st.vipPackages.values()) {
			List<Map<String, Object>> gifts = new ArrayList<Map<String, Object>>();
			for (JsonElement e : p.getAsJsonArray("gift")) {
				JsonObject g = e.getAsJsonObject();
				gifts.add(m("icon", s(g, "icon"), "name", s(g, "name"), "num", s(g, "num")));
			}
			vip.add(m("id", s(p, "id"), "name", s(p, "name"), "price", s(p, "price"), "des", s(p, "des"),
					"expiretime_text", "有效期" + i(p, "days") + "天", "address_have", s(p, "address_have"),
					"paymethod", s(p, "paymethod"), "gift", gifts));
		}
		JsonObject t = st.obj("ticketProduct");
		List<Map<String, Object>> ticket = new ArrayList<Map<String, Object>>();
		ticket.add(m("id", s(t, "id"), "name", s(t, "name"), "price", s(t, "price"), "des", s(t, "des"),
				"expiretime", s(t, "expiretime"), "expiretime_text", "有效期" + s(t, "expiretime") + "天"));
		return ok(m("vip", vip, "live_ticket", ticket));
	}

	Object search(BackendServer.Req r) {
		String keyword = r.p("keyword").trim().toLowerCase(Locale.ROOT);
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		if (!keyword.isEmpty()) {
			for (JsonObject v : st.videos.values()) {
				String text = (s(v, "title") + " " + s(v, "sub_title") + " " + s(v, "detail")).toLowerCase(Locale.ROOT);
				if (text.contains(keyword)) {
					Map<String, Object> item = videoItem(v);
					all.add(m("vid", item.get("vid"), "title", item.get("title"), "sub_title", item.get("sub_title"),
							"pic", item.get("pic"), "mark", item.get("mark"), "at", item.get("at")));
				}
			}
		}
		int p = Math.max(1, page(r.p("p")));
		return ok(m("data", slice(all, p - 1, PAGE), "count", String.valueOf(all.size()),
				"pageNum", pageNum(all.size(), PAGE)));
	}

	// ---------------------------------------------------------------- video

	Map<String, Object> modelContent(String model) {
		List<String> v2d = new ArrayList<String>(), v3d = new ArrayList<String>(), v360 = new ArrayList<String>();
		v2d.add("普通");
		v3d.add("左右3D");
		v360.add("全景");
		v360.add("鱼眼");
		return m("v2D", v2d, "v3D", v3d, "v360", v360, "videoModelMark", "m" + model);
	}

	int commentCount(String type, String id) {
		int n = 0;
		for (Store.Comment c : st.comments) {
			if (c.objectType.equals(type) && c.objectId.equals(id)) {
				n++;
			}
		}
		return n;
	}

	Object videoDetail(BackendServer.Req r) {
		JsonObject v = st.videos.get(r.p("vid"));
		if (v == null) {
			return fail("视频不存在", null);
		}
		String vid = s(v, "vid");
		JsonObject partner = st.partners.get(s(v, "partner"));
		List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
		for (JsonElement e : v.getAsJsonArray("streams")) {
			JsonObject t = e.getAsJsonObject();
			types.add(m("id", s(t, "id"), "name", s(t, "name")));
		}
		Map<String, Object> detail = new LinkedHashMap<String, Object>();
		detail.put("imgUrl", img("video-" + vid));
		detail.put("videoUrl", "");
		detail.put("title", s(v, "title"));
		detail.put("detail", s(v, "detail"));
		detail.put("playNum", st.playNum.get("v:" + vid));
		detail.put("duration", s(v, "duration"));
		detail.put("praise", st.praise.get("v:" + vid));
		detail.put("comments", String.valueOf(commentCount("1", vid)));
		detail.put("forward", st.forward.get("v:" + vid));
		detail.put("isvip", i(v, "isvip"));
		detail.put("isdownload", i(v, "isdownload"));
		detail.put("shareurl", Store.page("video-" + vid));
		detail.put("videotype", types);
		detail.put("subcategoryid", s(v, "category"));
		detail.put("videoModel", s(v, "videoModel"));
		detail.put("videoModelContent", modelContent(s(v, "videoModel")));
		detail.put("userinfo", m("handImg", img("partner-" + s(v, "partner")), "nickname", s(partner, "name")));
		List<Map<String, Object>> relatedList = new ArrayList<Map<String, Object>>();
		for (JsonObject o : slice(related(v), 0, 2)) {
			relatedList.add(recommendInfo(o));
		}
		List<Map<String, Object>> manual = new ArrayList<Map<String, Object>>();
		for (JsonObject o : videosWhere("partner", s(v, "partner"))) {
			if (o != v && manual.size() < 4) {
				manual.add(recommendInfo(o));
			}
		}
		return ok(m("videoDetail", detail, "relatedVideoDetails", relatedList, "manualAssociatedVideo", manual,
				"carousels", carousels()));
	}

	boolean canWatchVideo(Store.User u, JsonObject v) {
		return i(v, "isvip") == 0 || st.isVip(u) || (u != null && st.access.contains(u.uid + ":video:" + s(v, "vid")));
	}

	boolean canWatchLive(Store.User u, JsonObject l) {
		return num(s(l, "price")) <= 0 || (u != null && st.access.contains(u.uid + ":live:" + s(l, "id")));
	}

	static String streamUrl(String kind, String id, String vtype) {
		return Store.media(kind + "-" + id + (vtype == null || vtype.isEmpty() ? "" : "-" + vtype));
	}

	Map<String, Object> fileReply(int state, String url, String title, String message) {
		return ok(m("data", m("state", state, "url", url, "title", title, "message", message)));
	}

	/** Entitlement check: 0 members only, 1 playable, 2 needs payment, 5 a ticket can be used. */
	Object videoFile(BackendServer.Req r) {
		String uid = r.uid("uid"), id = r.p("id");
		if (!signOk(r.p("key"), uid, id, r.p("timestamp"))) {
			return envelope(0, "签名错误", m("data", m("state", 0, "url", "", "title", "", "message", "签名错误")));
		}
		Store.User u = st.byUid(uid);
		if ("1".equals(r.p("type"))) {
			JsonObject l = st.lives.get(id);
			if (l == null) {
				return fail("直播不存在", m("data", m("state", 0, "url", "", "title", "", "message", "直播不存在")));
			}
			String title = s(l, "title");
			if (canWatchLive(u, l)) {
				String url = i(l, "livestate") == 3 && !s(l, "backvid").isEmpty()
						? streamUrl("video", s(l, "backvid"), "") : streamUrl("live", id, "");
				return fileReply(1, url, title, "");
			}
			if (u != null && st.unusedTickets(u) > 0) {
				return fileReply(5, "", title, "您有" + st.unusedTickets(u) + "张直播票，是否使用1张观看本场直播？");
			}
			return fileReply(2, "", title, "本场直播需付费" + s(l, "price") + "元观看");
		}
		JsonObject v = st.videos.get(id);
		if (v == null) {
			return fail("视频不存在", m("data", m("state", 0, "url", "", "title", "", "message", "视频不存在")));
		}
		if (canWatchVideo(u, v)) {
			return fileReply(1, streamUrl("video", id, r.p("vtype")), s(v, "title"), "");
		}
		return fileReply(0, "", s(v, "title"), "该视频为会员专享");
	}

	Object videoDownload(BackendServer.Req r) {
		String uid = r.uid("uid"), vid = r.p("vid");
		JsonObject v = st.videos.get(vid);
		BackendServer.Reply denied = BackendServer.Reply.bytes("text/plain; charset=utf-8", new byte[0]);
		denied.status = 403;
		if (!signOk(r.p("key"), uid, vid, r.p("timestamp")) || v == null || i(v, "isdownload") == 0
				|| !canWatchVideo(st.byUid(uid), v)) {
			denied.bytes = "forbidden".getBytes(StandardCharsets.UTF_8);
			return denied;
		}
		return BackendServer.Reply.bytes("video/mp4", BackendServer.Media.mp4("/media/video-" + vid + "-" + r.p("vtype")));
	}

	Object commentList(BackendServer.Req r) {
		String type = r.p("object_type"), id = r.p("object_id");
		int last = page(r.p("last_id"));
		List<Store.Comment> all = new ArrayList<Store.Comment>();
		for (Store.Comment c : st.comments) {
			if (c.objectType.equals(type) && c.objectId.equals(id)) {
				all.add(c);
			}
		}
		Collections.reverse(all);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String lastId = r.p("last_id").isEmpty() ? "0" : r.p("last_id");
		for (Store.Comment c : all) {
			if ((last > 0 && c.id >= last) || list.size() >= COMMENT_PAGE) {
				continue;
			}
			list.add(m("id", String.valueOf(c.id), "user_id", c.uid, "avatar", c.avatar, "nickname", c.nickname,
					"reply_user_id", c.replyUid, "reply_nickname", c.replyNickname, "time", String.valueOf(c.time),
					"content", c.content));
			lastId = String.valueOf(c.id);
		}
		return ok(m("comments_list", list, "last_id", lastId, "total", all.size()));
	}

	Object sendComment(BackendServer.Req r) {
		Store.User u = st.byUid(r.uid("user_id"));
		String type = r.p("object_type"), id = r.p("object_id"), content = r.p("content").trim();
		String msg = null;
		if (u == null) {
			msg = "请先登录";
		} else if (content.isEmpty()) {
			msg = "评论内容不能为空";
		} else if (content.length() > 140) {
			msg = "评论内容不能超过140字";
		} else if (!("1".equals(type) && st.videos.containsKey(id)) && !("3".equals(type) && st.lives.containsKey(id))) {
			msg = "评论对象不存在";
		}
		Store.Comment parent = null;
		if (msg == null && !r.p("parent_id").isEmpty()) {
			for (Store.Comment c : st.comments) {
				if (String.valueOf(c.id).equals(r.p("parent_id"))) {
					parent = c;
				}
			}
			if (parent == null) {
				msg = "回复的评论不存在";
			}
		}
		if (msg != null) {
			return fail(msg, m("resultCode", "0", "messgae", msg));
		}
		Store.Comment c = new Store.Comment();
		c.id = st.nextCommentId++;
		c.objectType = type;
		c.objectId = id;
		c.objectName = r.p("object_name");
		c.uid = u.uid;
		c.nickname = u.nickname;
		c.avatar = u.picture;
		c.content = filterText(content);
		c.time = System.currentTimeMillis() / 1000;
		if (parent != null) {
			c.parentId = String.valueOf(parent.id);
			c.replyUid = parent.uid;
			c.replyNickname = parent.nickname;
		}
		st.comments.add(c);
		return ok(m("resultCode", "1", "messgae", "评论成功"));
	}

	String counterKey(BackendServer.Req r) {
		String id = r.p("id");
		if ("2".equals(r.p("type"))) {
			return st.lives.containsKey(id) ? "l:" + id : null;
		}
		return st.videos.containsKey(id) ? "v:" + id : null;
	}

	Object like(BackendServer.Req r) {
		String k = counterKey(r);
		Store.User u = st.byUid(r.uid("uid"));
		if (k == null) {
			return fail("内容不存在", m("code", 1, "message", "内容不存在", "msg", "内容不存在"));
		}
		if (u == null) {
			return fail("请先登录", m("code", 2, "message", "请先登录", "msg", "请先登录"));
		}
		if (!st.likedBy.add(u.uid + ":" + k)) {
			return ok(m("code", 3, "message", "您已经赞过了", "msg", "您已经赞过了"));
		}
		st.praise.put(k, st.praise.get(k) + 1);
		return ok(m("code", 0, "message", "点赞成功", "msg", "点赞成功"));
	}

	Object play(BackendServer.Req r) {
		String k = counterKey(r);
		if (k == null) {
			return fail("内容不存在", m("code", 1, "message", "内容不存在", "msg", "内容不存在"));
		}
		st.playNum.put(k, st.playNum.get(k) + 1);
		return ok(m("code", 0, "message", "", "msg", ""));
	}

	Object playReport(BackendServer.Req r) {
		Map<String, String> rec = new LinkedHashMap<String, String>();
		for (String k : new String[] {"uuid", "uid", "vid", "vip", "flag", "time", "cid"}) {
			rec.put(k, r.p(k));
		}
		st.playReports.add(rec);
		return ok(m("code", 0, "message", "", "msg", ""));
	}

	Object share(BackendServer.Req r) {
		String vid = r.p("videoId");
		if (!st.videos.containsKey(vid)) {
			return fail("视频不存在", m("code", 1, "message", "视频不存在", "msg", "视频不存在"));
		}
		st.forward.put("v:" + vid, st.forward.get("v:" + vid) + 1);
		return ok(m("code", 0, "message", "", "msg", ""));
	}

	Object myVideos(BackendServer.Req r) {
		Store.User u = st.byUid(r.uid("uid"));
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		if (u != null) {
			for (String vid : u.ownVideos) {
				JsonObject v = st.videos.get(vid);
				if (v != null) {
					all.add(m("vid", vid, "title", s(v, "title"), "duration", s(v, "duration"),
							"playNum", String.valueOf(st.playNum.get("v:" + vid)), "pic", img("video-" + vid)));
				}
			}
		}
		int page = page(r.p("p"));
		return ok(m("data", slice(all, page, PAGE), "page", page, "pageNum", pageNum(all.size(), PAGE)));
	}

	// ---------------------------------------------------------------- live

	Object liveDetail(BackendServer.Req r) {
		JsonObject l = st.lives.get(r.p("id"));
		if (l == null) {
			return fail("直播不存在", null);
		}
		String id = s(l, "id");
		List<Float> reward = new ArrayList<Float>();
		for (JsonElement e : l.getAsJsonArray("rewardvalue")) {
			reward.add(e.getAsFloat());
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("id", id);
		d.put("title", s(l, "title"));
		d.put("content", s(l, "content"));
		d.put("coverpic", img("live-" + id));
		d.put("forecastpic", img("live-" + id + "-forecast"));
		d.put("livestate", i(l, "livestate"));
		d.put("playNum", st.playNum.get("l:" + id));
		d.put("parise", st.praise.get("l:" + id));
		d.put("price", s(l, "price"));
		d.put("paymethod", s(l, "paymethod"));
		d.put("videoModel", s(l, "videoModel"));
		d.put("videoModelContent", modelContent(s(l, "videoModel")));
		d.put("popularity", liveInfo(l).get("onlinemember"));
		d.put("rewardvalue", reward);
		d.put("userInfo", m("nickname", s(l, "nickname"), "headpic", hostAvatar(l)));
		return ok(m("liveDetail", d, "carousels", carousels()));
	}

	Object rewardMessages(BackendServer.Req r) {
		int last = page(r.p("lastId"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int k = st.rewards.size() - 1; k >= 0; k--) {
			Store.Reward w = st.rewards.get(k);
			if (w.liveId.equals(r.p("liveId")) && w.id > last) {
				Store.User u = st.byUid(w.uid);
				list.add(m("rewardId", String.valueOf(w.id), "amount", money(w.amount),
						"user", m("headpic", u == null ? "" : u.picture, "nickname", u == null ? "" : u.nickname)));
			}
		}
		return ok(m("list", list));
	}

	Object liveShare(BackendServer.Req r) {
		JsonObject l = st.lives.get(r.p("liveId"));
		if (l == null) {
			return fail("直播不存在", m("sharedata", null));
		}
		Store.User u = auth(r, "uid");
		String link = Store.page("live-" + s(l, "id")) + (u == null ? "" : "?from=" + u.uid);
		Map<String, Object> share = new LinkedHashMap<String, Object>();
		for (String ch : new String[] {"weibo", "wxfriend", "qqfriend", "qqzone", "wxquan", "copyurl"}) {
			share.put(ch, m("title", s(l, "title"), "brief", s(l, "nickname") + "正在直播：" + s(l, "content"),
					"logo", img("live-" + s(l, "id")), "link", link));
		}
		return ok(m("sharedata", share));
	}

	/** One task a reward amount of the live: receive 3 rewards of it; progress and givers come from the rewards paid. */
	Object taskWall(BackendServer.Req r) {
		JsonObject l = st.lives.get(r.p("lid"));
		if (l == null) {
			return fail("直播不存在", m("tasks", null));
		}
		List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
		for (JsonElement e : l.getAsJsonArray("rewardvalue")) {
			double amount = e.getAsDouble();
			Map<String, Integer> givers = new LinkedHashMap<String, Integer>();
			int done = 0;
			for (Store.Reward w : st.rewards) {
				if (w.liveId.equals(r.p("lid")) && w.amount == amount) {
					done++;
					Integer old = givers.get(w.uid);
					givers.put(w.uid, old == null ? 1 : old + 1);
				}
			}
			List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, Integer> g : givers.entrySet()) {
				Store.User u = st.byUid(g.getKey());
				users.add(m("headpic", u.picture, "nickname", u.nickname, "count", String.valueOf(g.getValue())));
			}
			String yuan = e.getAsString();
			tasks.add(m("giftLogo", img("gift-" + yuan), "taskName", "收到" + yuan + "元打赏", "taskBrief", "本场直播收到3次" + yuan + "元打赏",
					"isCompleted", done >= 3 ? "1" : "0", "completeValue", String.valueOf(Math.min(done, 3)), "taskValue", "3", "userList", users));
		}
		return ok(m("tasks", tasks));
	}

	String filterText(String text) {
		for (JsonElement e : st.arr("dirtyWords")) {
			String w = e.getAsString();
			StringBuilder stars = new StringBuilder();
			for (int k = 0; k < w.length(); k++) {
				stars.append('*');
			}
			text = text.replace(w, stars.toString());
		}
		return text;
	}

	Object filter(BackendServer.Req r) {
		String text = r.p("str");
		if (text.trim().isEmpty()) {
			return fail("内容为空", m("code", "0", "msg", "内容为空", "str", ""));
		}
		return ok(m("code", "1", "msg", "", "str", filterText(text)));
	}

	/** Ranking of givers by reward coins (1 yuan = 10 coins): in one live, or to one host over all lives. */
	Object contribution(BackendServer.Req r, boolean thisLive) {
		final Map<String, Double> sum = new LinkedHashMap<String, Double>();
		String host = r.p("toastmasterId");
		Store.User hostUser = st.byUid(host) != null ? st.byUid(host) : st.usersByName.get(host);
		for (Store.Reward w : st.rewards) {
			JsonObject l = st.lives.get(w.liveId);
			boolean match = thisLive ? w.liveId.equals(r.p("liveId"))
					: l != null && hostUser != null && hostUser.username.equals(s(l, "hostId"));
			if (match) {
				Double old = sum.get(w.uid);
				sum.put(w.uid, (old == null ? 0 : old) + w.amount);
			}
		}
		List<String> uids = new ArrayList<String>(sum.keySet());
		Collections.sort(uids, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return Double.compare(sum.get(b), sum.get(a));
			}
		});
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String uid : uids) {
			Store.User u = st.byUid(uid);
			list.add(m("nickname", u.nickname, "headpic", u.picture, "llCoin", String.valueOf((long) (sum.get(uid) * 10)),
					"isToastmaster", u.isToastmaster, "level", st.level(u), "levelToastmaster", st.hostLevel(u)));
		}
		return ok(m("list", list));
	}

	Object chatRoom(BackendServer.Req r, boolean enter) {
		Store.User u = auth(r, "uid");
		String group = r.p("groupId");
		if (u == null || group.isEmpty()) {
			return fail("参数错误", m("status", "0", "code", "0", "message", "参数错误", "msg", "参数错误"));
		}
		Set<String> room = st.chatRooms.get(group);
		if (room == null) {
			room = new HashSet<String>();
			st.chatRooms.put(group, room);
		}
		if (enter) {
			room.add(u.uid);
		} else {
			room.remove(u.uid);
		}
		return ok(m("status", "1", "code", "1", "message", "", "msg", "", "count", String.valueOf(room.size())));
	}

	Object chatError(BackendServer.Req r) {
		return ok(m("status", "1", "code", "1", "message", "", "msg", ""));
	}

	Object createLiveStatus(BackendServer.Req r) {
		Store.User u = auth(r, "uid");
		JsonObject cfg = st.obj("createLive");
		if (u == null) {
			return fail("请先登录", m("code", "0", "isAuth", "0", "status", "0", "protocolurl", st.cat("protocolurl"),
					"title", s(cfg, "title"), "foreword", s(cfg, "foreword"), "tel", s(cfg, "tel")));
		}
		Store.LiveApplication a = st.liveApplications.get(u.uid);
		return ok(m("code", "1", "isAuth", u.isauth, "status", a == null ? "0" : a.status,
				"protocolurl", st.cat("protocolurl"), "title", s(cfg, "title"), "foreword", s(cfg, "foreword"),
				"tel", s(cfg, "tel")));
	}

	Object createLive(BackendServer.Req r) {
		Store.User u = auth(r, "uid");
		String title = r.p("title");
		try {
			title = URLDecoder.decode(title, "UTF-8");
		} catch (Exception e) {
			// sent unencoded
		}
		title = title.trim();
		String msg = null;
		Store.LiveApplication old = u == null ? null : st.liveApplications.get(u.uid);
		if (u == null) {
			msg = "请先登录";
		} else if (!"1".equals(u.isauth)) {
			msg = "请先完成实名认证";
		} else if (old != null && "1".equals(old.status)) {
			msg = "您的申请正在审核中";
		} else if (title.isEmpty() || title.getBytes(StandardCharsets.UTF_8).length > 30 * 3) {
			msg = "请填写直播标题";
		} else if (!isPhone(r.p("mobile"))) {
			msg = "手机号格式不正确";
		} else if (r.p("content").trim().isEmpty()) {
			msg = "请填写直播简介";
		} else if (!isUpload(r.p("coverpic"))) {
			msg = "请上传直播封面";
		}
		if (msg != null) {
			return fail(msg, m("code", "0", "status", "0", "msg", msg, "message", msg));
		}
		Store.LiveApplication a = new Store.LiveApplication();
		a.uid = u.uid;
		a.mobile = r.p("mobile");
		a.title = title;
		a.content = r.p("content").trim();
		a.coverpic = r.p("coverpic");
		a.starttime = r.p("starttime");
		a.endtime = r.p("endtime");
		a.time = System.currentTimeMillis();
		st.liveApplications.put(u.uid, a);
		return ok(m("code", "1", "status", "1", "msg", "提交成功，请等待审核", "message", "提交成功，请等待审核"));
	}

	Object upload(BackendServer.Req r) {
		Store.Upload f = r.files.get("filePic");
		String type = r.p("type");
		if (f == null || f.bytes.length == 0) {
			return fail("请选择图片", m("code", "0", "msg", "请选择图片"));
		}
		boolean png = f.bytes.length > 4 && (f.bytes[0] & 0xff) == 0x89 && f.bytes[1] == 'P';
		boolean jpeg = f.bytes.length > 3 && (f.bytes[0] & 0xff) == 0xff && (f.bytes[1] & 0xff) == 0xd8;
		if (!png && !jpeg) {
			return fail("只能上传JPG或PNG图片", m("code", "0", "msg", "只能上传JPG或PNG图片"));
		}
		f.type = type;
		f.id = (type.isEmpty() ? "pic" : type.replaceAll("[^A-Za-z0-9]", "")) + "-" + (st.nextUpload++) + (png ? ".png" : ".jpg");
		f.contentType = png ? "image/png" : "image/jpeg";
		st.uploads.put(f.id, f);
		String url = Store.CDN + "upload/" + f.id;
		return ok(m("code", "1", "msg", "上传成功", "pic", m("url", url)));
	}

	Object feedback(BackendServer.Req r) {
		String content = r.p("content").trim();
		if (content.isEmpty()) {
			return fail("请填写反馈内容", m("status", "0", "sms", "请填写反馈内容"));
		}
		if (content.length() > 500) {
			return fail("反馈内容不能超过500字", m("status", "0", "sms", "反馈内容不能超过500字"));
		}
		Map<String, String> rec = new LinkedHashMap<String, String>();
		for (String k : new String[] {"userid", "content", "cateid", "contact", "sysname", "model"}) {
			rec.put(k, r.p(k));
		}
		rec.put("content", content);
		rec.put("time", Store.now());
		st.feedback.add(rec);
		return ok(m("status", "1", "sms", "感谢您的反馈"));
	}

	/** A page for the web items (at=3 links, share links, goods with a url, agreements). */
	String page(String name, BackendServer.Req r) {
		String title = name;
		String text = "";
		if (name.startsWith("video-") && st.videos.containsKey(name.substring(6))) {
			JsonObject v = st.videos.get(name.substring(6));
			title = s(v, "title");
			text = s(v, "detail");
		} else if (name.startsWith("live-") && st.lives.containsKey(name.substring(5))) {
			JsonObject l = st.lives.get(name.substring(5));
			title = s(l, "title");
			text = s(l, "content");
		} else if (name.startsWith("good-") && st.goods.containsKey(name.substring(5))) {
			JsonObject g = st.goods.get(name.substring(5));
			title = s(g, "name");
			text = s(g, "des") + " ¥" + s(g, "price");
		} else if (st.obj("pages").has(name)) {
			JsonObject pg = st.obj("pages").getAsJsonObject(name);
			title = s(pg, "title");
			text = s(pg, "text");
		} else {
			for (JsonElement e : st.arr("focus")) {
				if (Store.page(name).equals(s(e.getAsJsonObject(), "url").replaceAll("\\?.*$", ""))) {
					title = s(e.getAsJsonObject(), "title");
				}
			}
		}
		String who = r.uid("uid").isEmpty() ? "" : "<p id=\"uid\">" + esc(r.uid("uid")) + "</p>";
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1><p>" + esc(text) + "</p>" + who + "</body></html>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- payment

	Map<String, Object> orderReply(Store.Order o) {
		String nonce = Store.md5(o.orderNo + "nonce").substring(0, 16);
		String ts = String.valueOf(o.createTime / 1000);
		String prepay = "wx" + Store.md5(o.orderNo).substring(0, 24);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("result", "");
		d.put("payno", o.orderNo);
		d.put("orderNo", o.orderNo);
		d.put("callbackurl", "http://dynamic2.vrservice.example/vrapp/dynamic.php?mod=vrapp&act=pay_notify");
		d.put("alipaystr", "out_trade_no=\"" + o.orderNo + "\"&subject=\"" + o.title + "\"&total_fee=\"" + money(o.price)
				+ "\"&sign=\"" + Store.md5(o.orderNo + money(o.price) + SIGN_SALT) + "\"");
		d.put("price", money(o.price));
		d.put("title", o.title);
		d.put("appid", "YOUR_WECHAT_APP_ID");
		d.put("partnerid", "1000000000");
		d.put("prepayid", prepay);
		d.put("package", "Sign=WXPay");
		d.put("noncestr", nonce);
		d.put("timestamp", ts);
		d.put("sign", Store.md5("appid=YOUR_WECHAT_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1000000000&prepayid="
				+ prepay + "&timestamp=" + ts).toUpperCase(Locale.ROOT));
		return ok(m("data", d));
	}

	static Map<String, Object> orderFail(String msg) {
		return fail(msg, m("data", m("result", msg, "payno", "", "callbackurl", "", "alipaystr", "")));
	}

	Store.Order newOrder(Store.User u, String kind, String payWay) {
		Store.Order o = new Store.Order();
		o.orderNo = new java.text.SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new java.util.Date())
				+ String.format(Locale.ROOT, "%06d", st.nextOrder++);
		o.uid = u.uid;
		o.kind = kind;
		o.payWay = payWay;
		o.createTime = System.currentTimeMillis();
		return o;
	}

	/** VIP (4), tickets (5), shop good (2), paid live (3) or a web-sold item; orders stay unpaid. */
	Object payOrder(BackendServer.Req r) {
		Store.User u = st.byUid(r.uid("uid"));
		if (u == null) {
			return orderFail("请先登录");
		}
		String payWay = r.p("payWay");
		if (!"101".equals(payWay) && !"102".equals(payWay)) {
			return orderFail("不支持的支付方式");
		}
		String type = r.p("commodityType");
		String id = r.params.containsKey("commodityid") ? r.p("commodityid") : r.p("commodityId");
		if ("3".equals(type) && !r.p("lid").isEmpty()) {
			id = r.p("lid");
		}
		int num = page(r.p("commodityNum"));
		if (num <= 0) {
			num = 1;
		}
		Store.Order o = newOrder(u, "pay", payWay);
		o.commodityType = type;
		o.commodityId = id;
		o.num = num;
		o.username = r.p("username");
		o.mobile = r.p("mobile");
		o.address = r.p("address");
		o.invoiceTitle = r.p("invoiceTitle");
		if ("4".equals(type)) {
			JsonObject p = st.vipPackages.get(id);
			if (p == null) {
				return orderFail("会员套餐不存在");
			}
			if ("1".equals(s(p, "address_have")) && (o.address.isEmpty() || o.mobile.isEmpty() || o.username.isEmpty())) {
				return orderFail("请填写收货信息");
			}
			o.num = 1;
			o.title = s(p, "name");
			o.price = d(p, "price");
			o.pic = img("vip-" + id);
		} else if ("5".equals(type)) {
			JsonObject t = st.obj("ticketProduct");
			if (!s(t, "id").equals(id)) {
				return orderFail("商品不存在");
			}
			o.title = s(t, "name") + "×" + num;
			o.price = d(t, "price") * num;
			o.pic = img("ticket");
		} else if ("2".equals(type)) {
			JsonObject g = st.goods.get(id);
			if (g == null) {
				return orderFail("商品不存在");
			}
			if (o.address.isEmpty() || o.mobile.isEmpty() || o.username.isEmpty()) {
				return orderFail("请填写收货信息");
			}
			o.title = s(g, "name");
			o.price = d(g, "price") * num;
			o.pic = img("good-" + id);
		} else if (st.webItems.containsKey(id)) {
			JsonObject w = st.webItems.get(id);
			o.commodityType = s(w, "type");
			o.title = s(w, "title");
			o.price = d(w, "amounts") * num;
			o.pic = img("web-" + id);
		} else if ("3".equals(type)) {
			JsonObject l = st.lives.get(id);
			if (l == null || num(s(l, "price")) <= 0) {
				return orderFail("该直播无需购买");
			}
			if (st.access.contains(u.uid + ":live:" + id)) {
				return orderFail("您已购买过本场直播");
			}
			o.title = s(l, "title");
			o.price = d(l, "price");
			o.pic = img("live-" + id);
		} else {
			return orderFail("商品类型不正确");
		}
		st.orders.put(o.orderNo, o);
		st.log("order " + o.orderNo + " (unpaid): " + o.title + " " + money(o.price) + " by " + u.uid);
		return orderReply(o);
	}

	Object rewardOrder(BackendServer.Req r) {
		Store.User u = st.byUid(r.uid("uid"));
		JsonObject l = st.lives.get(r.p("liveId"));
		double price = num(r.p("price"));
		if (u == null) {
			return orderFail("请先登录");
		}
		if (l == null) {
			return orderFail("直播不存在");
		}
		boolean allowed = false;
		for (JsonElement e : l.getAsJsonArray("rewardvalue")) {
			allowed |= Math.abs(e.getAsDouble() - price) < 0.001;
		}
		if (!allowed) {
			return orderFail("打赏金额不正确");
		}
		Store.Order o = newOrder(u, "reward", r.p("payWay"));
		o.commodityType = "reward";
		o.commodityId = s(l, "id");
		o.num = 1;
		o.title = "直播打赏：" + s(l, "title");
		o.price = price;
		o.pic = img("live-" + s(l, "id"));
		st.orders.put(o.orderNo, o);
		st.log("order " + o.orderNo + " (unpaid): reward " + money(price) + " to live " + o.commodityId + " by " + u.uid);
		return orderReply(o);
	}

	JsonObject payType(String payWay) {
		String type = "101".equals(payWay) ? "1" : "102".equals(payWay) ? "2" : "";
		for (JsonElement e : st.arr("payTypes")) {
			if (type.equals(s(e.getAsJsonObject(), "payType"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	Object rechargeOrder(BackendServer.Req r) {
		String uid = r.uid("uid"), llCoin = r.p("llCoin"), price = r.p("price");
		if (!signOk(r.p("key"), uid, llCoin, price)) {
			return orderFail("签名错误");
		}
		Store.User u = st.byUid(uid);
		if (u == null) {
			return orderFail("请先登录");
		}
		if (payType(r.p("payWay")) == null) {
			return orderFail("不支持的支付方式");
		}
		JsonObject pack = null;
		for (JsonElement e : st.arr("coinPackages")) {
			JsonObject p = e.getAsJsonObject();
			if (num(s(p, "amount")) == num(price) && num(s(p, "llCoin")) == num(llCoin)) {
				pack = p;
			}
		}
		if (pack == null) {
			return orderFail("充值金额不正确");
		}
		Store.Order o = newOrder(u, "recharge", r.p("payWay"));
		o.commodityType = "recharge";
		o.commodityId = s(pack, "llCoin");
		o.num = 1;
		o.title = s(pack, "llCoin") + "金币";
		o.price = d(pack, "amount");
		o.llCoin = (long) d(pack, "llCoin");
		o.pic = img("coin");
		st.orders.put(o.orderNo, o);
		st.log("order " + o.orderNo + " (unpaid): recharge " + o.llCoin + " coins by " + u.uid);
		return orderReply(o);
	}

	/** The payment provider's confirmation; applies the order's effect once. */
	void markPaid(String orderNo) {
		Store.Order o = st.orders.get(orderNo);
		if (o == null || o.paid) {
			return;
		}
		o.paid = true;
		o.payTime = System.currentTimeMillis();
		Store.User u = st.byUid(o.uid);
		if ("4".equals(o.commodityType)) {
			JsonObject p = st.vipPackages.get(o.commodityId);
			u.vipUntil = Math.max(u.vipUntil, System.currentTimeMillis()) + i(p, "days") * Store.DAY;
			for (JsonElement e : p.getAsJsonArray("gift")) {
				JsonObject g = e.getAsJsonObject();
				if ("1".equals(s(g, "icon"))) {
					st.addTickets(u, i(g, "num"), i(st.obj("ticketProduct"), "expiretime"));
				}
			}
		} else if ("5".equals(o.commodityType)) {
			st.addTickets(u, o.num, i(st.obj("ticketProduct"), "expiretime"));
		} else if ("3".equals(o.commodityType)) {
			JsonObject w = st.webItems.get(o.commodityId);
			st.access.add(u.uid + ":live:" + (w != null ? s(w, "live") : o.commodityId));
			if (w != null) {
				st.access.add(u.uid + ":web:" + o.commodityId);
			}
		} else if ("reward".equals(o.commodityType)) {
			Store.Reward w = new Store.Reward();
			w.id = st.nextReward++;
			w.liveId = o.commodityId;
			w.uid = u.uid;
			w.orderNo = o.orderNo;
			w.amount = o.price;
			w.time = o.payTime;
			st.rewards.add(w);
			Store.User host = st.usersByName.get(s(st.lives.get(o.commodityId), "hostId"));
			if (host != null) {
				double share = o.price * Store.d(st.catalog, "rewardGive");
				host.cash += share;
				host.incomeTotal += share;
			}
		} else if ("recharge".equals(o.commodityType)) {
			JsonObject t = payType(o.payWay);
			u.coins += Math.round(o.llCoin * (1 + (t == null ? 0 : d(t, "payGive"))));
		} else if (st.webItems.containsKey(o.commodityId)) {
			st.access.add(u.uid + ":web:" + o.commodityId);
		}
		st.log("order " + orderNo + " paid");
	}

	Object rechargeInfo(BackendServer.Req r) {
		Store.User u = auth(r, "uid");
		if (u == null) {
			return fail("请先登录", m("code", "0", "message", "请先登录"));
		}
		return ok(m("code", "1", "message", "", "amount", String.valueOf(u.coins), "description", st.cat("rechargeDescription"),
				"paymethod", "12", "paymentTypeCopy", st.arr("payTypes"), "list", st.arr("coinPackages")));
	}

	Object rechargeList(BackendServer.Req r) {
		Store.User u = auth(r, "uid");
		if (u == null) {
			return fail("请先登录", m("code", "0", "message", "请先登录"));
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<Store.Order> mine = new ArrayList<Store.Order>();
		for (Store.Order o : st.orders.values()) {
			if (o.uid.equals(u.uid) && "recharge".equals(o.commodityType)) {
				mine.add(0, o);
			}
		}
		for (Store.Order o : slice(mine, page(r.p("page")), 50)) {
			// the list's icons: "1" Alipay, "2" WeChat
			list.add(m("orderId", o.orderNo, "pay_method", "102".equals(o.payWay) ? "1" : "2", "llCoin", String.valueOf(o.llCoin),
					"pay_price", money(o.price), "pay_status", o.paid ? "1" : "2", "addtime", Store.fmt(o.createTime)));
		}
		return ok(m("code", "1", "message", "", "list", list));
	}

	Object myOrders(BackendServer.Req r) {
		String uid = r.uid("uid");
		if (!signOk(r.p("key"), uid, r.p("timestamp"))) {
			return fail("签名错误", m("result", new ArrayList<Object>()));
		}
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		List<Store.Order> all = new ArrayList<Store.Order>(st.orders.values());
		Collections.reverse(all);
		for (Store.Order o : all) {
			if (o.uid.equals(uid) && o.paid && "pay".equals(o.kind)) {
				result.add(m("orderNumber", o.orderNo, "title", o.title, "pic", o.pic, "price", money(o.price),
						"commodityNum", String.valueOf(o.num), "payTime", String.valueOf(o.payTime / 1000),
						"shipStatus", "2".equals(o.commodityType) ? "待发货" : ""));
			}
		}
		return ok(m("result", result));
	}

	Object myTickets(BackendServer.Req r) {
		String uid = r.uid("uid");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (!keyOk(r.p("key"), TICKET_SALT, r.p("devid"), r.p("uid"))) {
			return fail("签名错误", m("ticket", list));
		}
		long now = System.currentTimeMillis();
		for (Store.Ticket t : st.tickets) {
			if (t.uid.equals(uid)) {
				list.add(m("id", t.id, "endtime", Store.day(t.endTime), "type", t.used ? "1" : t.endTime <= now ? "2" : "0"));
			}
		}
		return ok(m("ticket", list));
	}

	Object ticketBuyLive(BackendServer.Req r) {
		String uid = r.uid("uid"), lid = r.p("lid");
		if (!signOk(r.p("key"), uid, lid, r.p("timestamp"))) {
			return fail("签名错误", m("data", m("state", 0, "url", "", "title", "", "message", "签名错误")));
		}
		Store.User u = st.byUid(uid);
		JsonObject l = st.lives.get(lid);
		if (u == null || l == null) {
			return fail("参数错误", m("data", m("state", 0, "url", "", "title", "", "message", u == null ? "请先登录" : "直播不存在")));
		}
		if (!canWatchLive(u, l)) {
			Store.Ticket use = null;
			long now = System.currentTimeMillis();
			for (Store.Ticket t : st.tickets) {
				if (t.uid.equals(u.uid) && !t.used && t.endTime > now && (use == null || t.endTime < use.endTime)) {
					use = t;
				}
			}
			if (use == null) {
				return fileReply(2, "", s(l, "title"), "您没有可用的直播票");
			}
			use.used = true;
			use.usedFor = lid;
			st.access.add(u.uid + ":live:" + lid);
		}
		return fileReply(1, streamUrl("live", lid, ""), s(l, "title"), "已使用1张直播票，祝您观看愉快");
	}

	Object webItemPrice(BackendServer.Req r) {
		JsonObject w = st.webItems.get(r.p("commodityId"));
		if (w == null) {
			return fail("商品不存在", m("amounts", "", "title", "", "type", "", "paymethod", ""));
		}
		return ok(m("amounts", s(w, "amounts"), "title", s(w, "title"), "type", s(w, "type"), "paymethod", s(w, "paymethod")));
	}

	Object webItemInfo(BackendServer.Req r) {
		String id = r.p("commodityId");
		JsonObject w = st.webItems.get(id);
		if (w == null) {
			return fail("商品不存在", m("ispay", "0", "islive", "0", "playurl", ""));
		}
		Store.User u = st.byUid(r.uid("uid"));
		JsonObject l = st.lives.get(s(w, "live"));
		boolean paid = u != null && (st.access.contains(u.uid + ":web:" + id) || l != null && canWatchLive(u, l));
		boolean live = l != null && i(l, "livestate") == 1;
		return ok(m("ispay", paid ? "1" : "0", "islive", live ? "1" : "0",
				"playurl", paid ? streamUrl("live", s(w, "live"), "") : Store.media("trial-" + id)));
	}

	// ---------------------------------------------------------------- wallet

	Object account(BackendServer.Req r) {
		Store.User u = auth(r, "uid");
		if (u == null) {
			return fail("请先登录", m("code", "0", "message", "请先登录"));
		}
		return ok(m("code", "1", "message", "", "amount", String.valueOf(u.coins), "text", st.cat("accountText"),
				"isToastmaster", u.isToastmaster, "telephone", st.cat("telephone")));
	}

	Object extractInfo(BackendServer.Req r) {
		Store.User u = auth(r, "uid");
		if (u == null) {
			return fail("请先登录", m("code", "0", "message", "请先登录"));
		}
		JsonObject cfg = st.obj("extract");
		return ok(m("code", "1", "message", "", "amount", money(u.incomeTotal), "cash", (int) Math.floor(u.cash),
				"lowLimit", i(cfg, "lowLimit"), "remark", s(cfg, "remark")));
	}

	/** Validates and stores a withdrawal; returns an error text or null. */
	String withdraw(BackendServer.Req r, Store.User u) {
		JsonObject cfg = st.obj("extract");
		double amount = num(r.p("amount"));
		if (!"1".equals(u.isToastmaster)) {
			return "只有主播可以提现";
		}
		if (amount != Math.floor(amount) || amount < i(cfg, "lowLimit")) {
			return "提现金额不能低于" + i(cfg, "lowLimit") + "元";
		}
		if (amount > u.cash) {
			return "可提现金额不足";
		}
		if (r.p("alipay").trim().isEmpty() || r.p("accountName").trim().isEmpty()) {
			return "请填写支付宝账号和姓名";
		}
		if (!isPhone(r.p("mobile"))) {
			return "手机号格式不正确";
		}
		for (Store.Withdrawal w : st.withdrawals) {
			if (w.uid.equals(u.uid) && ("0".equals(w.status) || "1".equals(w.status))) {
				return "您有一笔提现正在处理中";
			}
		}
		Store.Withdrawal w = new Store.Withdrawal();
		w.serial = "TX" + new java.text.SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new java.util.Date())
				+ String.format(Locale.ROOT, "%04d", st.nextWithdrawal++);
		w.uid = u.uid;
		w.amount = (int) amount;
		w.alipay = r.p("alipay").trim();
		w.accountName = r.p("accountName").trim();
		w.mobile = r.p("mobile");
		w.deviceModel = r.p("deviceModel");
		w.time = System.currentTimeMillis();
		st.withdrawals.add(w);
		u.cash -= amount;
		st.log("withdrawal " + w.serial + " of " + w.amount + " by " + u.uid);
		return null;
	}

	Object extractSubmit(BackendServer.Req r) {
		Store.User u = auth(r, "uid");
		String err = u == null ? "请先登录" : withdraw(r, u);
		if (err != null) {
			return fail(err, m("code", 0, "msg", err, "message", err));
		}
		return ok(m("code", 1, "msg", "提现申请已提交", "message", "提现申请已提交"));
	}

	List<Store.Withdrawal> withdrawalsOf(Store.User u) {
		List<Store.Withdrawal> out = new ArrayList<Store.Withdrawal>();
		for (Store.Withdrawal w : st.withdrawals) {
			if (w.uid.equals(u.uid)) {
				out.add(0, w);
			}
		}
		return out;
	}

	Object extractList(BackendServer.Req r) {
		Store.User u = auth(r, "uid");
		if (u == null) {
			return fail("请先登录", m("code", "0", "message", "请先登录"));
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Store.Withdrawal w : slice(withdrawalsOf(u), page(r.p("page")), 50)) {
			list.add(m("serialNumber", w.serial, "llCoin", String.valueOf(w.amount * 10L), "amount", String.valueOf(w.amount),
					"status", w.status, "applyDate", Store.fmt(w.time)));
		}
		return ok(m("code", "1", "message", "", "list", list));
	}

	/** Host income entries: the host's share of each paid reward to one of their lives. */
	List<Object[]> incomeEntries(Store.User u) {
		List<Object[]> out = new ArrayList<Object[]>();
		double give = Store.d(st.catalog, "rewardGive");
		for (Store.Reward w : st.rewards) {
			JsonObject l = st.lives.get(w.liveId);
			if (l != null && u.username.equals(s(l, "hostId"))) {
				out.add(new Object[] {w.time, s(l, "title"), w.amount * give});
			}
		}
		return out;
	}

	Object income(BackendServer.Req r) {
		Store.User u = auth(r, "uid");
		JsonObject cfg = st.obj("extract");
		if (u == null) {
			return fail("请先登录", m("code", "0", "msg", "请先登录", "instructions", "",
					"data", m("total", "0", "yesterday", "0", "latest", "0", "limited", s(cfg, "limited"))));
		}
		long today = Store.parseDay(Store.day(System.currentTimeMillis()));
		double yesterday = 0, latest = 0;
		for (Object[] e : incomeEntries(u)) {
			long t = (Long) e[0];
			if (t >= today - Store.DAY && t < today) {
				yesterday += (Double) e[2];
			}
			latest = (Double) e[2];
		}
		return ok(m("code", "1", "msg", "", "instructions", s(cfg, "instructions"),
				"data", m("total", money(u.cash), "yesterday", money(yesterday), "latest", money(latest),
						"limited", s(cfg, "limited"))));
	}

	Object ledger(BackendServer.Req r) {
		Store.User u = auth(r, "uid");
		if (u == null) {
			return fail("请先登录", m("list", new ArrayList<Object>()));
		}
		final List<Object[]> rows = new ArrayList<Object[]>();
		for (Object[] e : incomeEntries(u)) {
			rows.add(new Object[] {e[0], e[1], "1", e[2]});
		}
		for (Store.Withdrawal w : st.withdrawals) {
			if (w.uid.equals(u.uid)) {
				rows.add(new Object[] {w.time, "提现", "2", (double) w.amount});
			}
		}
		Collections.sort(rows, new Comparator<Object[]>() {
			@Override
			public int compare(Object[] a, Object[] b) {
				return Long.compare((Long) b[0], (Long) a[0]);
			}
		});
		int size = page(r.p("offset"));
		if (size <= 0) {
			size = 15;
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Object[] row : slice(rows, page(r.p("page")), size)) {
			list.add(m("liveTitle", row[1], "type", row[2], "amount", money((Double) row[3]), "payCount", "1",
					"incomeDate", Store.fmt((Long) row[0])));
		}
		return ok(m("list", list));
	}

	Object withdrawFind(BackendServer.Req r) {
		Store.User u = auth(r, "uid");
		if (u == null) {
			return fail("请先登录", m("withdraw", m("status", "-1")));
		}
		List<Store.Withdrawal> mine = withdrawalsOf(u);
		return ok(m("withdraw", m("status", mine.isEmpty() ? "-1" : mine.get(0).status)));
	}

	Object withdrawDo(BackendServer.Req r) {
		Store.User u = auth(r, "uid");
		String err = u == null ? "请先登录" : withdraw(r, u);
		if (err != null) {
			return fail(err, m("code", "0", "msg", err, "message", err, "status", "0"));
		}
		return ok(m("code", "1", "msg", "提现申请已提交", "message", "提现申请已提交", "status", "1"));
	}

	// ---------------------------------------------------------------- exchange codes

	Object myCodes(BackendServer.Req r) {
		String uid = r.uid("uid");
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		if (!keyOk(r.p("key"), EXCHANGE_LIST_SALT, r.p("devid"), r.p("uid"), r.p("tm"))) {
			return fail("签名错误", m("data", all, "page", 0, "pageNum", 0));
		}
		for (Store.RedeemCode c : st.redeemCodes.values()) {
			if (!uid.isEmpty() && uid.equals(c.usedBy)) {
				all.add(m("title", c.title, "code", c.code, "endTime", c.endTime, "status", "1"));
			}
		}
		int page = page(r.p("p"));
		return ok(m("data", slice(all, page, PAGE), "page", page, "pageNum", pageNum(all.size(), PAGE)));
	}

	static Map<String, Object> codeReply(String errorCode, String message) {
		return envelope("1".equals(errorCode) ? 1 : 0, message, m("errorCode", errorCode, "message", message, "status", errorCode));
	}

	/** "1" usable; "0" no such code; "-1" used; "-2" expired; "-3" bad key; "-4" not signed in. */
	Map<String, Object> codeState(Store.RedeemCode c, Store.User u) {
		if (u == null) {
			return codeReply("-4", "请先登录");
		}
		if (c == null) {
			return codeReply("0", "兑换码不存在");
		}
		if (!c.usedBy.isEmpty()) {
			return codeReply("-1", "兑换码已被使用");
		}
		if (Store.parseDay(c.endTime) + Store.DAY <= System.currentTimeMillis()) {
			return codeReply("-2", "兑换码已过期");
		}
		return null;
	}

	Object checkCode(BackendServer.Req r) {
		String uid = r.uid("uid"), code = r.p("code").trim();
		if (!signOk(r.p("key"), uid, r.p("time"), r.p("code"))) {
			return codeReply("-3", "签名错误");
		}
		Map<String, Object> bad = codeState(st.redeemCodes.get(code.toUpperCase(Locale.ROOT)), st.byUid(uid));
		return bad != null ? bad : codeReply("1", "兑换码有效，请验证手机号");
	}

	Object sendCaptcha(BackendServer.Req r) {
		String mobile = r.p("mobile");
		if (!signOk(r.p("key"), mobile, r.p("time"))) {
			return codeReply("-1", "签名错误");
		}
		if (!isPhone(mobile)) {
			return codeReply("0", "手机号格式不正确");
		}
		sms(mobile, st.newCode(), "exchange code");
		return codeReply("1", "验证码已发送");
	}

	/** "1" done; "0" no such code; "-1" used; "-2" expired; "-3" bad key; "-4" not signed in; "-5" wrong captcha. */
	Object exchange(BackendServer.Req r) {
		String uid = r.uid("uid"), code = r.p("code").trim(), mobile = r.p("mobile");
		if (!signOk(r.p("key"), uid, r.p("time"), r.p("code"))) {
			return codeReply("-3", "签名错误");
		}
		Store.User u = st.byUid(uid);
		Store.RedeemCode c = st.redeemCodes.get(code.toUpperCase(Locale.ROOT));
		Map<String, Object> bad = codeState(c, u);
		if (bad != null) {
			return bad;
		}
		String sent = st.smsCodes.get(mobile);
		if (sent == null || !sent.equals(r.p("captcha"))) {
			return codeReply("-5", "验证码不正确");
		}
		st.smsCodes.remove(mobile);
		if ("vip".equals(c.kind)) {
			u.vipUntil = Math.max(u.vipUntil, System.currentTimeMillis()) + (long) num(c.value) * Store.DAY;
		} else if ("ticket".equals(c.kind)) {
			st.addTickets(u, (int) num(c.value), i(st.obj("ticketProduct"), "expiretime"));
		} else if ("live".equals(c.kind)) {
			st.access.add(u.uid + ":live:" + c.value);
		} else if ("video".equals(c.kind)) {
			st.access.add(u.uid + ":video:" + c.value);
		}
		c.usedBy = u.uid;
		c.usedTime = System.currentTimeMillis();
		st.log("exchange code " + c.code + " used by " + u.uid);
		return codeReply("1", "兑换成功：" + c.title);
	}
}
