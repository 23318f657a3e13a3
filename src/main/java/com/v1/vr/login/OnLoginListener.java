package com.v1.vr.login;

import java.util.HashMap;

/**
 * Result of a third-party login started by LoginApi. Every call arrives on the main thread.
 */
public interface OnLoginListener {

	/**
	 * The platform authorised the user. res holds the keys openid, token, nickname, gender,
	 * picture, province and city (a key is missing when the platform did not give it).
	 */
	void onLogin(String platform, HashMap<String, Object> res);

	void onFailure(int errCode, String errMsg);

	void onCancel();
}
