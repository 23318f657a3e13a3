/*
 * Signs the user in by one of three routes: phone and password posted to the app server, QQ or
 * Weibo through LoginApi, or WeChat through an OAuth code exchange. WeChat runs openWXinClient,
 * then the WXEntryActivity callback onGetWXLoginCode, then getAccessTokenByCode, then
 * requestWxLoginTask. Each third-party route ends in getThirdPartyLogin with a platform id. Every
 * successful server reply runs the same steps: save the token, request sign-switch and level
 * state, mark and save VrLogininfo as logged in, refresh the business signature, post message 1000
 * to the application's flush handler, and finish with RESULT_OK. A shared ProgressDialog is shown
 * while requests run and dismissed in their callbacks.
 */
package com.v1.vr.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.ta.utdid2.android.utils.StringUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.v1.vr.R;
import com.v1.vr.VrApplication;
import com.v1.vr.cloldsdk.InitBusinessHelper;
import com.v1.vr.entity.RequestData2;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.entity.WXLoginBean;
import com.v1.vr.entity.WXUserInfoBean;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestEngine;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.login.LoginApi;
import com.v1.vr.login.OnLoginListener;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.PreferencesUtils;
import com.v1.vr.utils.Util;
import com.v1.vr.utils.Utils;
import com.v1.vr.wxapi.WXEntryActivity;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener, WXEntryActivity.WXLoginListener {

	private Button register_but;
	private Button login_but;
	private TextView forget_pass;
	private EditText mobile_num;
	private EditText password;
	private ImageButton qq;
	private TextView registerView;
	private ImageButton wechat;
	private ImageButton webo;
	/**
	 * Phone number (trimmed) and password (untrimmed) read at the last Login attempt.
	 */
	private String mobilenum;
	private String pass_word;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.login_title).findViewById(R.id.tv_title)).setText(getTitle());
		findViewById(R.id.login_title).findViewById(R.id.lay_result).setOnClickListener(this);
		registerView = (TextView) findViewById(R.id.login_title).findViewById(R.id.tv_right);
		registerView.setVisibility(View.VISIBLE);
		registerView.setTextColor(getResources().getColor(R.color.color_404040));
		registerView.setText(R.string.go_register);
		registerView.setOnClickListener(this);
		mobile_num = (EditText) findViewById(R.id.mobie_num);
		password = (EditText) findViewById(R.id.password);
		forget_pass = (TextView) findViewById(R.id.forget_pw);
		login_but = (Button) findViewById(R.id.login_button);
		register_but = (Button) findViewById(R.id.register_button);
		wechat = (ImageButton) findViewById(R.id.wechat_but);
		qq = (ImageButton) findViewById(R.id.qq_but);
		webo = (ImageButton) findViewById(R.id.webo_but);
	}

	@Override
	protected void initData() {
		String phonenum = getIntent().getStringExtra("findphonenum");
		mobile_num.setText(phonenum);
	}

	@Override
	protected void setListener() {
		forget_pass.setOnClickListener(this);
		login_but.setOnClickListener(this);
		register_but.setOnClickListener(this);
		wechat.setOnClickListener(this);
		qq.setOnClickListener(this);
		webo.setOnClickListener(this);
		findViewById(R.id.iv_xiaomi).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.lay_result:
			// The back control also goes through setFinish, so RESULT_OK reaches the caller even
			// when no login took place.
			setFinish();
			break;

		case R.id.forget_pw:
			Intent intent3 = new Intent(this, ForgetPwActivity.class);
			startActivity(intent3);
			break;
		case R.id.login_button:
			Login();
			break;
		case R.id.wechat_but:
			openWXinClient();
			break;
		case R.id.qq_but:
			thirdPartyLogin(QQ.NAME, 2);
			break;
		case R.id.webo_but:
			thirdPartyLogin(SinaWeibo.NAME, 1);
			break;
		// The registration screen is opened and this one finished, so leaving registration does
		// not come back here.
		case R.id.tv_right:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}

	}

	private IWXAPI api;
	private String mToken;
	private AsyncTask mXiaoMiTask;

	/**
	 * The loading dialog is shown before the install check and stays open through the whole WeChat
	 * flow until a callback dismisses it. If the WeChat package is missing, the dialog is
	 * dismissed at once and a toast is shown.
	 */
	private void openWXinClient() {
		showLoading();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		boolean isInstall = Util.checkBrowser(this, "com.tencent.mm");
		Logger.i("king", "isInstall = " + isInstall);
		if (isInstall) {
			// This activity is registered as WXEntryActivity's listener before the request is
			// sent, so the auth result can call back into onGetWXLoginCode or onUserCancelOrFail.
			WXEntryActivity.setListener(this);
			SendAuth.Req req = new SendAuth.Req();
			// The snsapi_userinfo scope is what later lets requestWxLoginTask read the profile
			// from the userinfo endpoint.
			req.scope = "snsapi_userinfo";
			req.state = "vr_wechat_login";
			api.sendReq(req);
			Logger.i("king", "sendReq");
		} else {
			finishLoading();
			showToast(getString(R.string.no_install_weixin));
		}
	}

	/**
	 * authorid is passed unchanged to the server to name the platform: the calls here use 2 for QQ
	 * and 1 for Weibo, and requestWxLoginTask uses 3 for WeChat.
	 */
	private void thirdPartyLogin(String platformName, final int authorid) {
		Logger.d(TAG, "thirdPartyLogin ..........");
		LoginApi api = new LoginApi();
		api.setPlatform(platformName);
		api.setOnLoginListener(new OnLoginListener() {

			@Override
			public void onLogin(String platform, HashMap<String, Object> res) {
				try {
					// The loading dialog starts only once authorization succeeds; onFailure and
					// onCancel just show a toast, with no dialog to close.
					showLoading();
					// Each profile field defaults to an empty string when its key is absent from
					// the result map.
					String openId = "";
					if (res.containsKey("openid")) {
						openId = res.get("openid").toString();
					}
					String token = "";
					if (res.containsKey("token")) {
						token = res.get("token").toString();
					}
					String nickname = "";
					if (res.containsKey("nickname")) {
						nickname = res.get("nickname").toString();
					}
					String gender = "";
					if (res.containsKey("gender")) {
						gender = res.get("gender").toString();
					}
					String picture = "";
					if (res.containsKey("picture")) {
						picture = res.get("picture").toString();
					}
					String province = "";
					if (res.containsKey("province")) {
						province = res.get("province").toString();
					}
					String city = "";
					if (res.containsKey("city")) {
						city = res.get("city").toString();
					}

					// Country is sent empty on this path, because it is not read from the QQ or
					// Weibo result.
					getThirdPartyLogin(token, openId, authorid, nickname, gender, province, city, "", picture);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				showToast("授权失败");
			}

			@Override
			public void onCancel() {
				showToast("授权取消");
			}
		});
		api.login(this);
	}

	private void getThirdPartyLogin(String asstoken, String openId, int authorid, String nickname, String gender, String province, String city, String country, String picture) {
		new RequestEngine().getThirdPartyLogin(this, asstoken, openId, authorid, nickname, gender, province, city, country, picture, new RequestManager.OnResponseListener() {

			@Override
			public void onSuccess(Object object, int code, String message) {
				// The dialog is closed first, before the reply is read, whatever its status.
				finishLoading();
				try {
					RequestData2 request2 = (RequestData2) object;
					// Login counts as successful only when body and data are present and status is
					// "1"; any other reply is ignored without a message.
					if (request2.getBody() != null && request2.getBody().getData() != null && request2.getBody().getStatus().equals("1")) {
						Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
						PreferencesUtils.getInstance(LoginActivity.this).putString("token", request2.getBody().getToken());
						new RequestEngine().getSignSwitchState(LoginActivity.this);
						new RequestEngine().requestLevelState(LoginActivity.this);
						VrLogininfo.getInstance().setIsLogin(true);
						VrLogininfo.getInstance().saveInstance(LoginActivity.this);
						InitBusinessHelper.refreshSig(LoginActivity.this, request2.getBody().getData().getUid(), request2.getBody().getToken());
						// A new Message with arg1 = 1000 is sent to the application's flush
						// handler, and the send is skipped when that handler is null.
						Message msg = Message.obtain();
						msg.arg1 = 1000;
						if (VrApplication.getFlushHandler() != null) {
							VrApplication.getFlushHandler().sendMessage(msg);
						}
						setFinish();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code, String message) {
				finishLoading();
			}
		});
	}

	/**
	 * Checks run in this order: empty phone, empty password, password format via Utils.isPassword,
	 * phone length of exactly 11, then connectivity. The first one that fails shows its toast and
	 * stops. trim() removes only outer spaces, so "138 0000 0000" is 13 characters long and fails
	 * the length check.
	 */
	private void Login() {
		mobilenum = mobile_num.getText().toString().trim();
		pass_word = password.getText().toString();
		if (TextUtils.isEmpty(mobilenum)) {
			showToast("手机号不能为空");
		} else {
			if (TextUtils.isEmpty(pass_word)) {
				showToast("请输入密码");
			} else if (!Utils.isPassword(pass_word)) {
				showToast("密码格式错误");
			} else if (mobilenum.length() != 11) {
				showToast("手机格式不正确");
			} else {
				if (!Utils.checkConnection(getApplicationContext())) {
					Toast.makeText(this, "无网络连接，请检查网络设置", Toast.LENGTH_SHORT).show();
				} else {
					ParamList parameters = new ParamList();
					ParamList.Parameter param1 = new ParamList.Parameter("username", mobilenum);
					ParamList.Parameter param2 = new ParamList.Parameter("password", pass_word);
					parameters.add(param1);
					parameters.add(param2);
					showLoading();
					// Product code and device id go into the URL; username and password travel in
					// the POST body.
					String url = String.format(Constant.Login_service, Constant.PRODUCT_CODE,Constant.DEVICEID);
					RequestManager.getInstance().postRequest(this, url, parameters, RequestData2.class, new RequestManager.OnResponseListener() {

						@Override
						public void onSuccess(Object object, int code, String message) {
							finishLoading();
							RequestData2 request2 = (RequestData2) object;
							// This is the same success test and post-login sequence as in
							// getThirdPartyLogin, except that a failing status here shows a
							// failure toast.
							if (request2.getBody() != null && request2.getBody().getData() != null && request2.getBody().getStatus().equals("1")) {
								PreferencesUtils.getInstance(LoginActivity.this).putString("token", request2.getBody().getToken());
								Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
								new RequestEngine().getSignSwitchState(LoginActivity.this);
								new RequestEngine().requestLevelState(LoginActivity.this);
								VrLogininfo.getInstance().setIsLogin(true);
								VrLogininfo.getInstance().saveInstance(LoginActivity.this);
								InitBusinessHelper.refreshSig(LoginActivity.this, request2.getBody().getData().getUid(), request2.getBody().getToken());
								Logger.i(TAG, "" + VrLogininfo.getInstance().getUid());
								Message msg = Message.obtain();
								msg.arg1 = 1000;
								if (VrApplication.getFlushHandler() != null) {
									VrApplication.getFlushHandler().sendMessage(msg);
								}
								setFinish();
							} else {
								Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int code, String message) {
							// On transport failure the message from RequestManager is shown as it
							// is.
							showToast(message);
							finishLoading();
						}
					});
				}

			}

		}
	}

	/**
	 * Returns RESULT_OK with an empty intent, so the caller learns only that this screen has
	 * closed.
	 */
	private void setFinish() {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * The dialog currently shown, if any. finishLoading sets it to null, so calling finishLoading
	 * again does nothing.
	 */
	private ProgressDialog mPd;

	public void showLoading() {
		mPd = new ProgressDialog(this);
		mPd.setMessage("请稍候...");
		mPd.setCancelable(false);
		mPd.setCanceledOnTouchOutside(false);
		mPd.show();
	}

	public void finishLoading() {
		if (mPd != null) {
			mPd.dismiss();
			mPd = null;
		}
	}

	/**
	 * The code arrives while the dialog from openWXinClient is still showing. It is exchanged with
	 * the app id and secret for an access token.
	 */
	@Override
	public void onGetWXLoginCode(String code) {
		getAccessTokenByCode(code, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
	}

	@Override
	public void onUserCancelOrFail() {
		finishLoading();
		showToast(getString(R.string.login_fail));
	}

	/**
	 * Calls WeChat's OAuth endpoint with grant_type authorization_code. A reply without an openid
	 * closes the dialog and shows a failure toast; a null reply only closes the dialog.
	 */
	private void getAccessTokenByCode(String code, String appid, String secret) {
		String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=%s", appid, secret, code, "authorization_code");
		RequestManager.getInstance().getRequest(this, url, WXLoginBean.class, new RequestManager.OnResponseListener() {
			@Override
			public void onSuccess(Object object, int code, String message) {
				WXLoginBean wxLoginBean = (WXLoginBean) object;
				Logger.i("king", "getAccessTokenByCode wxLoginBean");
				// On the success path the dialog stays open, because requestWxLoginTask closes it
				// when the profile comes back.
				if (wxLoginBean != null) {
					if (!StringUtils.isEmpty(wxLoginBean.getOpenid())) {
						requestWxLoginTask(wxLoginBean);
					} else {
						finishLoading();
						showToast(R.string.login_fail);
					}
				} else {
					finishLoading();
				}
			}

			@Override
			public void onFailure(int code, String message) {
				showToast(R.string.login_fail);
				finishLoading();
			}
		});
	}

	/**
	 * Fetches the WeChat profile with the access token and openid, in zh_CN. It then calls
	 * getThirdPartyLogin with platform 3 and the profile fields. The numeric sex value becomes a
	 * string by concatenation, so 1 is sent as "1".
	 */
	private void requestWxLoginTask(final WXLoginBean wxLoginBean) {
		if (wxLoginBean != null) {
			String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=%s", wxLoginBean.getAccess_token(), wxLoginBean.getOpenid(), "zh_CN");
			RequestManager.getInstance().getRequest(this, url, WXUserInfoBean.class, new RequestManager.OnResponseListener() {

				@Override
				public void onSuccess(Object object, int code, String message) {
					// The dialog is closed here, before the server login starts.
					// getThirdPartyLogin does not show it again, so that request runs without a
					// dialog.
					finishLoading();
					WXUserInfoBean wxUserInfoBean = (WXUserInfoBean) object;
					Logger.i("king", "getAccessTokenByCode wxLoginBean");
					if (wxUserInfoBean != null) {
						getThirdPartyLogin(wxLoginBean.getAccess_token(), wxUserInfoBean.getOpenid(), 3, wxUserInfoBean.getNickname(), "" + wxUserInfoBean.getSex(),
								wxUserInfoBean.getProvince(), wxUserInfoBean.getCity(), wxUserInfoBean.getCountry(), wxUserInfoBean.getHeadimgurl());
					}
				}

				@Override
				public void onFailure(int code, String message) {
					showToast(R.string.login_fail);
					finishLoading();
				}
			});
		}
	}
}
