package com.v1.vr.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.v1.vr.BuildConfig;

/**
 * Server addresses, request templates, signing keys and image options shared by the app.
 *
 * The backend replacement in stubs/server agrees with these templates: it routes every request on
 * its "act" query parameter (whatever the host or path), reads the parameters named here, and
 * checks the keys with the same recipe as the key helpers below.
 *
 * Every dynamic template is host + "mod=vrapp&act=<field name in lower case>&...". The "%s"
 * placeholders come in the order the callers pass their format arguments. Templates that end in
 * "devid=" get the device id appended by the caller. Catalogue lists live on the CDN hosts under
 * the path "vrapp/data.json?" and follow the same query convention.
 */
public class Constant {

	/** Device id; set from Utils.getDeviceId when the app starts. */
	public static String DEVICEID = "";
	/** Product (channel) code; set from Utils.getProducted when the app starts. */
	public static String PRODUCT_CODE = "";
	/** App version, sent as "version". */
	public static String PRODUCT_VERSION = BuildConfig.VERSION_NAME;
	/** Debug build flag, reported to the Unity player. */
	public static boolean isDebug = BuildConfig.DEBUG;

	/** Account host; the code appends "mod=mob&ctl=vruser&act=..." itself for the SMS actions. */
	public static final String SERVER_IP_USER = BuildConfig.SERVER_IP_USER_HOST;

	private static final String PHP = BuildConfig.SERVER_IP_PHP_HOST + "mod=vrapp&act=";
	private static final String PHP2 = BuildConfig.SERVER_IP_PHP2_HOST + "mod=vrapp&act=";
	private static final String USER = BuildConfig.SERVER_IP_USER_HOST + "mod=vrapp&act=";
	private static final String CDN = BuildConfig.SERVER_IP_CDN_HOST + "vrapp/data.json?mod=vrapp&act=";
	private static final String CDN2 = BuildConfig.SERVER_IP_CDN2_HOST + "vrapp/data.json?mod=vrapp&act=";

	/** Salt of every key made by the key helpers below: MD5 of the inputs joined by "_", then "_" + salt. */
	private static final String SIGN_SALT = "v1vr_app_sign_salt_2016";

	// ---------------------------------------------------------------- accounts (user host)
	/** POST username, password. */
	public static final String Login_service = USER + "login_service&pcode=%s&devid=%s";
	/** POST username, password, code (SMS code from act=sendMsg). */
	public static final String regist_service = USER + "regist_service&pcode=%s&devid=%s";
	/** POST token, nickname (optional). */
	public static final String MODIFY_USERNICKNAME = USER + "modify_usernickname&pcode=%s&devid=%s";
	/** GET; the caller appends the device id and "&token=". */
	public static final String USERINFO_BY_TOKEN = USER + "userinfo_by_token&pcode=%s&devid=";
	/** POST uid, token. */
	public static final String USER_SIG = USER + "user_sig&pcode=%s&devid=%s";
	/** POST accessToken, openId, authorid, nickname, gender, province, city, country, picture (RequestEngine). */
	public static final String THIRD_PARTY_LOGIN = USER + "third_party_login&pcode=%s&devid=%s";
	/** POST uid, token, name, idCardNo, phone, cardImageUrl1, cardImageUrl2 (RequestEngine). */
	public static final String REAL_NAME_CERTIFICATION = USER + "real_name_certification&pcode=%s&devid=%s";

	// ---------------------------------------------------------------- start-up, stats, sign-in
	/** GET longitude, latitude, pcode, devid. */
	public static final String STARTINGUP = PHP + "startingup&longitude=%s&latitude=%s&pcode=%s&devid=%s";
	/** GET pcode, devid; the installed version is part of the template. */
	public static final String APP_UPGRADE = PHP + "app_upgrade&version=" + PRODUCT_VERSION + "&pcode=%s&devid=%s";
	/** POST user_id, mac, longitude, latitude, ...; the caller appends the device id. */
	public static final String WANGJIAN_DEVICE_INTERFACE = PHP + "wangjian_device_interface&pcode=%s&devid=";
	/** GET uid, token, pcode, devid (RequestEngine). */
	public static final String SIGN_SWITCH_STATE = PHP + "sign_switch_state&uid=%s&token=%s&pcode=%s&devid=%s";
	/** GET uid, token, pcode, devid (RequestEngine). */
	public static final String USER_LEVEL_STATE = PHP + "user_level_state&uid=%s&token=%s&pcode=%s&devid=%s";
	/** GET uid, phone_model, key = getMD5SignKey(uid, timestamp), timestamp, pcode, devid. */
	public static final String SET_SIGN = PHP + "set_sign&uid=%s&phone_model=%s&key=%s&timestamp=%s&pcode=%s&devid=%s";

	// ---------------------------------------------------------------- catalogue
	/** GET pcode (no device id). */
	public static final String HOME_CHANNEL_LIST = CDN + "home_channel_list&pcode=%s";
	/** GET pcode, devid. */
	public static final String HOME_RECOMMEND_LIST = CDN + "home_recommend_list&pcode=%s&devid=%s";
	/** GET pcode, devid. */
	public static final String VIP_RECOMMEND_LIST = CDN + "vip_recommend_list&pcode=%s&devid=%s";
	/** GET category id, page (0-based), pcode, devid. */
	public static final String HOME_CLASSIFY_LIST = CDN + "home_classify_list&cid=%s&page=%s&pcode=%s&devid=%s";
	/** GET section id, page (0-based), pcode, devid. */
	public static final String VIDEOLIST_LIST = CDN + "videolist_list&id=%s&page=%s&pcode=%s&devid=%s";
	/** GET section id, page (0-based), pcode, devid. */
	public static final String VIDEOLIST_VIP_LIST = CDN + "videolist_vip_list&id=%s&page=%s&pcode=%s&devid=%s";
	/** GET partner id, page (0-based), pcode, devid. */
	public static final String PARTNERLIST_LIST = CDN + "partnerlist_list&pid=%s&page=%s&pcode=%s&devid=%s";
	/** GET video id, page (0-based), pcode, devid. */
	public static final String RECOMMENDVIDEO_LIST = CDN + "recommendvideo_list&vid=%s&page=%s&pcode=%s&devid=%s";
	/** GET; the caller appends the device id. */
	public static final String ABOUT_US_CONTACT = CDN + "about_us_contact&pcode=%s&devid=";
	/** GET; the caller appends the device id. */
	public static final String ADDRESS_DATA = CDN + "address_data&pcode=%s&devid=";
	/** GET page (0-based), pcode, devid. */
	public static final String LIVELIST_LIST = CDN2 + "livelist_list&page=%s&pcode=%s&devid=%s";
	/** GET; the caller appends the device id and "&p=" page (0-based). */
	public static final String VR_SHOP_URL = CDN2 + "vr_shop_url&pcode=%s&devid=";
	/** GET; the caller appends the device id. */
	public static final String OPRN_VIP_LIST_URL = CDN2 + "oprn_vip_list_url&pcode=%s&devid=";
	/** GET; the caller appends the device id, "&p=" page (1-based) and "&keyword=". */
	public static final String SEARCH_VIDEO_LIST = PHP + "search_video_list&pcode=%s&devid=";

	// ---------------------------------------------------------------- video
	/** GET video id, pcode, devid. */
	public static final String VIDEODETAIL = PHP + "videodetail&vid=%s&pcode=%s&devid=%s";
	/**
	 * GET uid, id (video or live id), type ("0" video, "1" live), vtype (stream id), timestamp,
	 * key = getVideoFileEncryptKey(uid, id, timestamp), pcode, devid (RequestEngine).
	 */
	public static final String VIDEO_FILE = PHP + "video_file&uid=%s&id=%s&type=%s&vtype=%s&timestamp=%s&key=%s&pcode=%s&devid=%s";
	/**
	 * GET uid, vid, vtype, timestamp, key = getVideoFileEncryptKey(uid, vid, timestamp), pcode,
	 * devid; the reply is the video file itself (see getVideoFileUrl).
	 */
	public static final String VIDEO_DOWNLOAD = PHP + "video_download&uid=%s&vid=%s&vtype=%s&timestamp=%s&key=%s&pcode=%s&devid=%s";
	/** GET object_id, last_id ("0" = newest), object_type ("1" video, "3" live), pcode, devid (RequestEngine). */
	public static final String COMMENT_LIST = PHP + "comment_list&object_id=%s&last_id=%s&object_type=%s&pcode=%s&devid=%s";
	/** POST sys_type, object_type, object_id, object_name, user_id, content, parent_id. */
	public static final String VIDEODETAIL_SENDCOMMENT = PHP + "videodetail_sendcomment&pcode=%s&devid=%s";
	/** GET uid, id, type ("1" video, "2" live), pcode, devid (RequestEngine). */
	public static final String VIDEO_LIKE = PHP + "video_like&uid=%s&id=%s&type=%s&pcode=%s&devid=%s";
	/** GET uid, id, type ("1" video, "2" live), pcode, devid (RequestEngine). */
	public static final String VIDEO_PLAY = PHP + "video_play&uid=%s&id=%s&type=%s&pcode=%s&devid=%s";
	/** GET uuid, uid, vid, vip, flag (0 start, 1 progress, 2 end), time (seconds), cid, pcode, devid (RequestEngine). */
	public static final String VIDEO_PLAY_REPORT = PHP + "video_play_report&uuid=%s&uid=%s&vid=%s&vip=%s&flag=%s&time=%s&cid=%s&pcode=%s&devid=%s";
	/** POST userId, videoId. */
	public static final String VIDEOSHARE = PHP + "videoshare&pcode=%s&devid=%s";
	/** GET, not formatted; the caller appends the device id, "&uid=", "&p=" page (0-based) and "&pcode=". */
	public static final String MYVIDEOS_LIST = PHP + "myvideos_list&devid=";

	// ---------------------------------------------------------------- live
	/** GET live id, pcode, devid. */
	public static final String LIVEDETAIL = PHP + "livedetail&id=%s&pcode=%s&devid=%s";
	/** GET; the caller appends the device id, "&liveId=" and "&lastId=". */
	public static final String REWARD_MESSAGE_LIST = PHP + "reward_message_list&pcode=%s&devid=";
	/** GET: the task list of a live room (TaskWallActivity). */
	public static final String LIVE_TASK_WALL = PHP + "live_task_wall&lid=%s&markid=%s&pcode=%s&devid=%s";
	/** POST liveId, uid, token. */
	public static final String LIVE_SHARE_TASK = PHP + "live_share_task&pcode=%s&devid=%s";
	/** POST str. */
	public static final String FILTER_DIRTYWORD = PHP + "filter_dirtyword&pcode=%s&devid=%s";
	/** POST liveId, token. */
	public static final String CONTRIBUTION_THIS = PHP + "contribution_this&pcode=%s&devid=%s";
	/** POST toastmasterId, token. */
	public static final String CONTRIBUTION_TOTAL = PHP + "contribution_total&pcode=%s&devid=%s";
	/** POST groupId, uid, token, nickname, headpic. */
	public static final String ENTER_CHART_ROOM_TJ = PHP + "enter_chart_room_tj&pcode=%s&devid=%s";
	/** POST groupId, uid, token. */
	public static final String OUT_CHART_ROOM_TJ = PHP + "out_chart_room_tj&pcode=%s&devid=%s";
	/** POST uid, errinfo. */
	public static final String LIVE_CHAT_ERROR = PHP + "live_chat_error&pcode=%s&devid=%s";
	/** POST uid, token; the caller appends the device id. */
	public static final String VR_CREATE_LIVE_STATUS_URL = PHP + "vr_create_live_status_url&pcode=%s&devid=";
	/** POST uid, token, mobile, title, content, coverpic, starttime, endtime; the caller appends the device id. */
	public static final String VR_CREATE_LIVE_URL = PHP + "vr_create_live_url&pcode=%s&devid=";
	/** POST multipart: text "type", file "filePic". */
	public static final String UPLOAD_IMAGE_FILE = PHP + "upload_image_file&pcode=%s&devid=%s";
	/** POST userid, content, cateid, contact, sysname, model; the caller appends the device id. */
	public static final String FEEDBACK_URL = PHP + "feedback_url&pcode=%s&devid=";

	// ---------------------------------------------------------------- payment, tickets, wallet
	/** POST the caller's fields (uid, commodityid or lid, commodityType, commodityNum, ...); URL: uid, commodityId, payWay, pcode, devid (RequestEngine). */
	public static final String PAY_ORDER = PHP2 + "pay_order&uid=%s&commodityId=%s&payWay=%s&pcode=%s&devid=%s";
	/** POST uid, liveId, price; URL: uid, liveId, payWay, pcode, devid (RequestEngine). */
	public static final String REWARD_PAY_ORDER = PHP2 + "reward_pay_order&uid=%s&liveId=%s&payWay=%s&pcode=%s&devid=%s";
	/** POST uid, deviceModel, price, llCoin; URL: payWay, key = getRechargePayEncryptKey(uid, llCoin, price), pcode, devid. */
	public static final String RECHARGEPAY_ORDER = PHP2 + "rechargepay_order&payWay=%s&key=%s&pcode=%s&devid=%s";
	/** POST uid, token. */
	public static final String MYRECHARGEINFO = PHP2 + "myrechargeinfo&pcode=%s&devid=%s";
	/** POST uid, token, page. */
	public static final String MYRECHARGE_LIST = PHP2 + "myrecharge_list&pcode=%s&devid=%s";
	/** GET uid, key = getMyOrderEncryptKey(uid, timestamp), timestamp, pcode, devid. */
	public static final String MYORDERS_LIST = PHP2 + "myorders_list&uid=%s&key=%s&timestamp=%s&pcode=%s&devid=%s";
	/** GET; the caller appends the device id, "&uid=" and "&key=". */
	public static final String VR_LIVE_TICKET_URL = PHP2 + "vr_live_ticket_url&pcode=%s&devid=";
	/** GET uid, lid, timestamp, key = getVideoFileEncryptKey(uid, lid, timestamp), pcode, devid. */
	public static final String TICKETBUYLIVE = PHP2 + "ticketbuylive&uid=%s&lid=%s&timestamp=%s&key=%s&pcode=%s&devid=%s";
	/** GET commodityId, pcode, devid. */
	public static final String GET_MONEY_FOR_VR_LIVE_OF_NVYOU = PHP2 + "get_money_for_vr_live_of_nvyou&commodityId=%s&pcode=%s&devid=%s";
	/** GET uid, commodityId, pcode, devid. */
	public static final String GET_INFO_FOR_VR_LIVE_OF_NUYOU = PHP2 + "get_info_for_vr_live_of_nuyou&uid=%s&commodityId=%s&pcode=%s&devid=%s";
	/** POST uid, token. */
	public static final String MYACCOUNTINFO = PHP2 + "myaccountinfo&pcode=%s&devid=%s";
	/** POST uid, token. */
	public static final String ACCOUNTSBALANCE = PHP2 + "accountsbalance&pcode=%s&devid=%s";
	/** POST uid, token. */
	public static final String MYEXTRACTINFO = PHP2 + "myextractinfo&pcode=%s&devid=%s";
	/** POST uid, token, amount, alipay, accountName, mobile, deviceModel. */
	public static final String MYEXTRACT_SUBMIT = PHP2 + "myextract_submit&pcode=%s&devid=%s";
	/** POST uid, token, page. */
	public static final String MYEXTRACT_LIST = PHP2 + "myextract_list&pcode=%s&devid=%s";
	/** POST uid, token; the caller appends the device id. */
	public static final String MY_INCOME = PHP2 + "my_income&pcode=%s&devid=";
	/** POST uid, token, page, offset; the caller appends the device id. */
	public static final String SHOUZHI_MINGXI = PHP2 + "shouzhi_mingxi&pcode=%s&devid=";
	/** POST uid, token; the caller appends the device id. */
	public static final String WITHDRAW_CRSH_FIND = PHP2 + "withdraw_crsh_find&pcode=%s&devid=";
	/** POST uid, token, amount, alipay, accountName, mobile, deviceModel; the caller appends the device id. */
	public static final String WITHDRAW_CRSH_DO = PHP2 + "withdraw_crsh_do&pcode=%s&devid=";

	// ---------------------------------------------------------------- exchange codes
	/** GET; the caller appends the device id, "&uid=", "&tm=", "&p=" and "&key=". */
	public static final String MY_EXCHANGECODE_DATA = PHP2 + "my_exchangecode_data&pcode=%s&devid=";
	/** GET uid, code, time, key = getMyExchangecodeEncryptKey(uid, time, code), pcode, devid. */
	public static final String CHECKEXCHANGECODESTATE = PHP2 + "checkexchangecodestate&uid=%s&code=%s&time=%s&key=%s&pcode=%s&devid=%s";
	/** GET mobile, time, key = getSendExchangecodeEncryptKey(mobile, time), pcode, devid. */
	public static final String SENDEXCHANGECODEMESSAGE = PHP2 + "sendexchangecodemessage&mobile=%s&time=%s&key=%s&pcode=%s&devid=%s";
	/**
	 * GET uid, code, time, mobile, captcha, key = getMyExchangecodeEncryptKey(uid, time, code),
	 * pcode, devid; the caller appends "&phoneModel=" and "&phoneSystems=".
	 */
	public static final String EXCHANGECODE_EXCHANGE = PHP2 + "exchangecode_exchange&uid=%s&code=%s&time=%s&mobile=%s&captcha=%s&key=%s&pcode=%s&devid=%s";

	// ---------------------------------------------------------------- image options
	public static final DisplayImageOptions IMAGE_OPTIONS_FOR_16_9 = listOptions();
	public static final DisplayImageOptions IMAGE_OPTIONS_FOR_16_5 = listOptions();
	public static final DisplayImageOptions IMAGE_OPTIONS_FOR_3_4 = listOptions();
	public static final DisplayImageOptions IMAGE_OPTIONS_FOR_MY_ORDER = listOptions();
	public static final DisplayImageOptions IMAGE_OPTIONS_FOR_TASK_GIFT = listOptions();
	public static final DisplayImageOptions IMAGE_OPTIONS_FOR_VR_SHOP = listOptions();
	public static final DisplayImageOptions IMAGE_OPTIONS_FOR_VR_SHOP_TOP = listOptions();
	public static final DisplayImageOptions IMAGE_OPTIONS_FOR_VR_FOR_PLAY = listOptions();
	/** Wide panorama and banner pictures: full colour, kept on disk only. */
	public static final DisplayImageOptions IMAGE_OPTIONS_FOR_PANORAMA = new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();
	/** Poster behind the player, replaced when playback starts. */
	public static final DisplayImageOptions IMAGE_OPTIONS_PLAYER = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.resetViewBeforeLoading(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	private static DisplayImageOptions listOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	// ---------------------------------------------------------------- keys

	/** Key of the daily sign-in (SET_SIGN). */
	public static String getMD5SignKey(String uid, String timeStamp) {
		return signKey(uid, timeStamp);
	}

	/** Key of CHECKEXCHANGECODESTATE and EXCHANGECODE_EXCHANGE. */
	public static String getMyExchangecodeEncryptKey(String uid, String time, String code) {
		return signKey(uid, time, code);
	}

	/** Key of SENDEXCHANGECODEMESSAGE. */
	public static String getSendExchangecodeEncryptKey(String mobile, String time) {
		return signKey(mobile, time);
	}

	/** Key of MYORDERS_LIST. */
	public static String getMyOrderEncryptKey(String uid, String timeStamp) {
		return signKey(uid, timeStamp);
	}

	/** Key of RECHARGEPAY_ORDER over the user, the coins bought and the price. */
	public static String getRechargePayEncryptKey(String uid, String llCoin, String money) {
		return signKey(uid, llCoin, money);
	}

	/** Key of TICKETBUYLIVE, VIDEO_FILE and VIDEO_DOWNLOAD over the user, the video or live id and the time. */
	public static String getVideoFileEncryptKey(String uid, String id, String timeStamp) {
		return signKey(uid, id, timeStamp);
	}

	/**
	 * Address of a downloadable video stream (VIDEO_DOWNLOAD); the server checks the user's
	 * entitlement and answers with the file itself.
	 */
	public static String getVideoFileUrl(String uid, String vid, String type) {
		String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		String key = getVideoFileEncryptKey(uid, vid, timeStamp);
		return String.format(VIDEO_DOWNLOAD, encode(uid), encode(vid), encode(type), timeStamp, key,
				encode(PRODUCT_CODE), encode(DEVICEID));
	}

	/** MD5 (lower-case hex) of the parts joined by "_", then "_" and the salt; a null part counts as "". */
	private static String signKey(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			sb.append(part == null ? "" : part).append('_');
		}
		sb.append(SIGN_SALT);
		return MD5.getMessageDigest(sb.toString());
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return java.net.URLEncoder.encode(value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return value;
		}
	}
}
