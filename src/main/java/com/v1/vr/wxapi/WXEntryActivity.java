package com.v1.vr.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat calls this screen back after a login request (SendAuth.Req from LoginActivity). It
 * shows nothing: the answer goes to the listener LoginActivity set, then the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/** The state LoginActivity puts in its SendAuth.Req; an answer with another state is not ours. */
	private static final String LOGIN_STATE = "vr_wechat_login";

	public interface WXLoginListener {
		void onGetWXLoginCode(String code);

		void onUserCancelOrFail();
	}

	/**
	 * Static so the listener set by LoginActivity reaches this separate activity; it is cleared
	 * after one answer.
	 */
	private static WXLoginListener sListener;

	public static void setListener(WXLoginListener listener) {
		sListener = listener;
	}

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// False when the intent is not a WeChat callback; finishing keeps the invisible screen
		// from staying open.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() on the latest callback when this activity is reused.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are not handled here; the screen just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			WXLoginListener listener = sListener;
			// one request, one answer: LoginActivity sets the listener again for the next login
			sListener = null;
			if (listener != null) {
				SendAuth.Resp authResp = (SendAuth.Resp) resp;
				// A wrong state or any error code counts as cancel or failure.
				if (resp.errCode == BaseResp.ErrCode.ERR_OK && LOGIN_STATE.equals(authResp.state)) {
					listener.onGetWXLoginCode(authResp.code);
				} else {
					listener.onUserCancelOrFail();
				}
			}
		}
		finish();
	}
}
