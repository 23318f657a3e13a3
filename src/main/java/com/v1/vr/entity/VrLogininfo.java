/*
 * Holds the signed-in user's profile as one process-wide instance and mirrors it to the
 * "loginInfo" shared preferences file. saveInstance writes every field and then calls
 * getLoginInfo, so after a save the in-memory object holds what was just read back from
 * preferences rather than what was set. clear blanks the fields and goes through saveInstance.
 * isLogin(Context) calls clear whenever the stored user token is empty, so a login check can wipe
 * the saved profile. The login answer comes from the isLogin flag, which only setIsLogin and a
 * reload from preferences change.
 */
package com.v1.vr.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ta.utdid2.android.utils.StringUtils;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;

import java.io.Serializable;

/**
 * 登录后保存用户信息
 */
public class VrLogininfo implements Serializable{
	/**
	 * The three login-state codes; loginState is meant to hold one of them, though setLoginState
	 * accepts any int.
	 */
	public final static int LOGIN = 0;
	public final static int NOT_LOGIN = -1;
	public final static int THIRDPARTY_LOGIN = 1;
	private final String TAG = "VrLogininfo";
	/**
	 * The shared instance. The private constructor assigns it and setInstance can replace it, so
	 * fields set on an object fetched before a replacement are not seen through getInstance
	 * afterwards.
	 */
	private static VrLogininfo instance;
	private String userType;
	private String liveTicket;
	private String myVideoNum;
	private String status;
	private String signature;// 签名
	private String uid;// 用户id
	private String username;// 用户名
	private String vipExpires;// vip到期时间
	private String qq;
	private String registIp;
	private String registTime;
	private String address;
	private String bgpic;
	private String birthday;
	private String city;
	private String education;
	private String email;
	private String gender;
	private String income;
	private String industry;
	private String isauth;
	private String job;
	private String lastModifyTime;
	private String mobile;
	private String nickname;
	private String old_uid;
	private String picture;
	private String postCode;
	private String province;
	/**
	 * Stored as an int under "vip"; clear resets it to 0 and a missing key also loads as 0.
	 */
	private int vip;
	/**
	 * Starts at NOT_LOGIN; clear sets it back to NOT_LOGIN, but saveInstance always writes LOGIN
	 * to preferences, so after a save and reload it reads LOGIN.
	 */
	private int loginState = NOT_LOGIN; // 默认为未登录 NOT_LOGIN为未登录
	/**
	 * The only value isLogin(Context) returns. It is persisted under "isLogin" and loaded with
	 * false as default, so a fresh install reads as logged out.
	 */
	private boolean isLogin; //是否登录
	/**
	 * saveInstance always writes false for this key and getLoginInfo always sets false, so a true
	 * value lasts only until the next save or reload.
	 */
	private boolean isSetUserName; // 默认false

	/**
	 * Constructing registers the object as the shared instance as a side effect; getInstance
	 * relies on this rather than on keeping the result of new.
	 */
	private VrLogininfo(){
		instance = this;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}


	public String getLiveTicket(){
		return liveTicket;
	}

	public void setLiveTicket(String liveTicket){
		this.liveTicket = liveTicket;
	}

	public String getMyVideoNum() {
		return myVideoNum;
	}

	public void setMyVideoNum(String myVideoNum) {
		this.myVideoNum = myVideoNum;
	}

	/**
	 * The getter is private, so status can be read only inside this class even though setStatus is
	 * public.
	 */
	private String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getVipExpires() {
		return vipExpires;
	}

	public void setVipExpires(String vipExpires) {
		this.vipExpires = vipExpires;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getRegistIp() {
		return registIp;
	}
	public void setRegistIp(String registIp) {
		this.registIp = registIp;
	}
	public String getRegistTime() {
		return registTime;
	}
	public void setRegistTime(String registTime) {
		this.registTime = registTime;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getBgpic() {
		return bgpic;
	}
	public void setBgpic(String bgpic) {
		this.bgpic = bgpic;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getEducation() {
		return education;
	}
	public void setEducation(String education) {
		this.education = education;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getIncome() {
		return income;
	}
	public void setIncome(String income) {
		this.income = income;
	}
	public String getIndustry() {
		return industry;
	}
	public void setIndustry(String industry) {
		this.industry = industry;
	}
	public String getIsauth() {
		return isauth;
	}
	public void setIsauth(String isauth) {
		this.isauth = isauth;
	}
	public String getJob() {
		return job;
	}
	public void setJob(String job) {
		this.job = job;
	}
	public String getLastModifyTime() {
		return lastModifyTime;
	}
	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public static int getLOGIN() {
		return LOGIN;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public static int getNotLogin() {
		return NOT_LOGIN;
	}
	public String getOld_uid() {
		return old_uid;
	}
	public void setOld_uid(String old_uid) {
		this.old_uid = old_uid;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getPostCode() {
		return postCode;
	}
	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}

	public boolean isSetUserName() {
		return isSetUserName;
	}

	public void setIsSetUserName(boolean isSetUserName) {
		this.isSetUserName = isSetUserName;
	}
	public int getLoginState() {
		return loginState;
	}
	public void setLoginState(int loginState) {
		this.loginState = loginState;
	}

	/**
	 * 判断用户是否登录
	 * @return
	 */
	public boolean isLogin(Context context) {
		// The token is kept outside this object by Utils; an empty or null token counts as logged
		// out.
		String userToken = Utils.getUserToken(context);
		if (StringUtils.isEmpty(userToken)) {
			// Clearing goes through the shared instance, persists a blank profile and reloads it,
			// which already leaves its isLogin false; the next line sets the flag on this object
			// too, which matters only when this is not the shared instance.
			getInstance().clear(context);
			setIsLogin(false);
		}
		// With a non-empty token nothing more is checked; the result is whatever flag was last set
		// or loaded, for example true after a save made with isLogin true.
		return this.isLogin;
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	/**
	 * Lazy creation with a plain null check; the new object stores itself in instance, which is
	 * then returned. An object made this way holds null fields until getLoginInfo loads
	 * preferences.
	 */
	public static VrLogininfo getInstance() {
		if(instance == null) {
			new VrLogininfo();
		}
		return instance;
	}
	
	public static void setInstance(VrLogininfo instance) {
		VrLogininfo.instance = instance;
	}

	public void saveInstance(Context context) {
		// Mode 0 is Context.MODE_PRIVATE. getLoginInfo reads the same file name, so the two names
		// must stay in step.
		SharedPreferences settings= context.getSharedPreferences("loginInfo", 0);
		SharedPreferences.Editor spEditor= settings.edit();
		spEditor.putBoolean("isLogin", isLogin);
		spEditor.putBoolean("isSetUserName", false);
		spEditor.putString("address", address);
		spEditor.putString("bgpic", bgpic);
		spEditor.putString("birthday", birthday);
		spEditor.putString("city", city);
		spEditor.putString("education", education);
		spEditor.putString("email", email);
		spEditor.putString("gender", gender);
		spEditor.putString("income", income);
		spEditor.putString("industry", industry);
		spEditor.putString("isauth", isauth);
		spEditor.putString("job", job);


			spEditor.putString("mobile", mobile);
			Logger.i(TAG, "getLoginInfo_本方法执行了,mobile=" + mobile);
		spEditor.putString("lastModifyTime", lastModifyTime);
		spEditor.putString("nickname", nickname);
		spEditor.putString("old_uid", old_uid);
		spEditor.putInt("vip", vip);
		spEditor.putString("myVideoNum",myVideoNum);
		// Always stored as LOGIN rather than the current loginState, so a cleared session
		// reloads with loginState LOGIN while isLogin is false.
		spEditor.putInt("loginState", LOGIN);
		spEditor.putString("liveTicket",liveTicket);
		spEditor.putString("picture", picture);
		spEditor.putString("postCode", postCode);
		spEditor.putString("province", province);
		spEditor.putString("qq", qq);
		spEditor.putString("registIp", registIp);
		spEditor.putString("registTime", registTime);
		spEditor.putString("signature", signature);
		spEditor.putString("status", status);
		spEditor.putString("uid", uid);
		spEditor.putString("username", username);
		spEditor.putString("vipExpires", vipExpires);
		// commit writes synchronously before the reload below, so getLoginInfo reads the values
		// just stored. SharedPreferences treats a null string as a removal, so a null field such
		// as email reloads as "".
		spEditor.commit();
		// The reload replaces the in-memory fields with the stored ones, turning null strings into
		// "" and resetting isSetUserName to false.
		getLoginInfo(context);
	}
	/**
	 * Blanks the profile, including mobile, nickname and postCode, and persists the blank state.
	 */
	public void clear(Context context) {
		setUsername("");
		setVipExpires("");
		setUid("");
		setSignature("");
		setPicture("");
		setStatus("");
		setBgpic("");
		setBirthday("");
		setOld_uid("");
		setRegistIp("");
		setRegistTime("");
		setLastModifyTime("");
		setAddress("");
		setCity("");
		setEducation("");
		setEmail("");
		setGender("");
		setIncome("");
		setIndustry("");
		setJob("");
		setLoginState(NOT_LOGIN);
		setIsLogin(false);
		setIsSetUserName(false);
		setIsauth("");
		setQq("");
		setVip(0);
		setMyVideoNum("");
		setLiveTicket("");
		setMobile("");
		setNickname("");
		setPostCode("");
		setProvince("");
		// Saving also reloads, so after clear the fields hold preference values: empty strings,
		// vip 0, loginState LOGIN.
		saveInstance(context);
	}
	
	/**
	 * Missing string keys load as "", never null.
	 */
	public void getLoginInfo(Context context) {
		SharedPreferences settings = context.getSharedPreferences("loginInfo",0);
		// Keys here must match those written in saveInstance; a key written under a different name
		// would always come back as its default.
		setVip(settings.getInt("vip", 0));
		setLiveTicket(settings.getString("liveTicket",""));
		setMyVideoNum(settings.getString("myVideoNum",""));
		setUsername(settings.getString("username", ""));
		setVipExpires(settings.getString("vipExpires", ""));
		setUid(settings.getString("uid", ""));
		setPicture(settings.getString("picture", ""));
		setSignature(settings.getString("signature", ""));
		setStatus(settings.getString("status", ""));
		setBgpic(settings.getString("bgpic", ""));
		setBirthday(settings.getString("birthday", ""));
		setOld_uid(settings.getString("old_uid", ""));
		setRegistIp(settings.getString("registIp", ""));
		setRegistTime(settings.getString("registTime", ""));
		setLastModifyTime(settings.getString("lastModifyTime", ""));
		setAddress(settings.getString("address", ""));
		setCity(settings.getString("city", ""));

			setMobile(settings.getString("mobile", ""));
			Logger.i(TAG, "getLoginInfo_本方法执行了,mobile=--------------" + settings.getString("mobile", ""));

		setEducation(settings.getString("education", ""));
		setEmail(settings.getString("email", ""));
		setGender(settings.getString("gender", ""));
		setIncome(settings.getString("income", ""));
		setIndustry(settings.getString("industry", ""));
		setJob(settings.getString("job", ""));
		// A missing "loginState" key defaults to LOGIN, not NOT_LOGIN, so on first launch
		// loginState reads LOGIN while isLogin reads false.
		setLoginState(settings.getInt("loginState", LOGIN));
		setIsLogin(settings.getBoolean("isLogin",false));
		setIsSetUserName(false);
		setIsauth(settings.getString("isauth", ""));
		setQq(settings.getString("qq", ""));
		setNickname(settings.getString("nickname", ""));
		setPostCode(settings.getString("postCode", ""));
		setProvince(settings.getString("province", ""));
	}
	
	public String getLocalUserName() {
		// Prefers the nickname; for example nickname "" and username "abc" gives "abc". If both
		// are empty the result is "", or null when nothing has been loaded or set yet.
		if (!TextUtils.isEmpty(getNickname())) {
			return getNickname();
		} else {
			return getUsername();
		}
	}
	
	
	
}
