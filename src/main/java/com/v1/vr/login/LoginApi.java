package com.v1.vr.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * Third-party login through ShareSDK (QQ, Sina Weibo): authorises the platform, asks it for the
 * user's profile and hands the fields LoginActivity sends to the server to the OnLoginListener.
 * ShareSDK answers on its own thread, so the result is passed to the main thread first.
 */
public class LoginApi implements Handler.Callback {

	private static final int MSG_AUTH_CANCEL = 1;
	private static final int MSG_AUTH_ERROR = 2;
	private static final int MSG_AUTH_COMPLETE = 3;

	private String platform;
	private OnLoginListener loginListener;
	private Handler handler;

	public LoginApi() {
		handler = new Handler(Looper.getMainLooper(), this);
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setOnLoginListener(OnLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	public void login(Context context) {
		ShareSDK.initSDK(context);
		Platform plat = ShareSDK.getPlatform(platform);
		if (plat == null) {
			Message msg = handler.obtainMessage(MSG_AUTH_ERROR, new Object[] { -1, "unknown platform: " + platform });
			handler.sendMessage(msg);
			return;
		}
		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				if (action == Platform.ACTION_USER_INFOR) {
					handler.sendMessage(handler.obtainMessage(MSG_AUTH_COMPLETE, new Object[] { plat.getName(), userFields(plat, res) }));
				}
			}

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				if (t != null) {
					t.printStackTrace();
				}
				String errMsg = t == null ? "" : String.valueOf(t.getMessage());
				handler.sendMessage(handler.obtainMessage(MSG_AUTH_ERROR, new Object[] { action, errMsg }));
			}

			@Override
			public void onCancel(Platform plat, int action) {
				handler.sendEmptyMessage(MSG_AUTH_CANCEL);
			}
		});
		// null = the authorised user's own profile; ShareSDK authorises first when needed
		plat.showUser(null);
	}

	/**
	 * openid, token, nickname and picture come from the platform's account record; gender is
	 * given as the WeChat login gives it ("1" male, "2" female, "0" unknown); province and city
	 * are copied from the profile the platform returned.
	 */
	private static HashMap<String, Object> userFields(Platform plat, HashMap<String, Object> res) {
		HashMap<String, Object> fields = new HashMap<String, Object>();
		PlatformDb db = plat.getDb();
		putIfPresent(fields, "openid", db.getUserId());
		putIfPresent(fields, "token", db.getToken());
		putIfPresent(fields, "nickname", db.getUserName());
		putIfPresent(fields, "picture", db.getUserIcon());
		String gender = db.getUserGender();
		if ("m".equals(gender)) {
			fields.put("gender", "1");
		} else if ("f".equals(gender)) {
			fields.put("gender", "2");
		} else {
			fields.put("gender", "0");
		}
		if (res != null) {
			putIfPresent(fields, "province", res.get("province"));
			putIfPresent(fields, "city", res.get("city"));
		}
		return fields;
	}

	private static void putIfPresent(HashMap<String, Object> fields, String key, Object value) {
		if (value != null) {
			fields.put(key, value);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		if (loginListener == null) {
			return true;
		}
		switch (msg.what) {
		case MSG_AUTH_CANCEL:
			loginListener.onCancel();
			break;
		case MSG_AUTH_ERROR: {
			Object[] objs = (Object[]) msg.obj;
			loginListener.onFailure((Integer) objs[0], (String) objs[1]);
			break;
		}
		case MSG_AUTH_COMPLETE: {
			Object[] objs = (Object[]) msg.obj;
			loginListener.onLogin((String) objs[0], (HashMap<String, Object>) objs[1]);
			break;
		}
		default:
			break;
		}
		return true;
	}
}
