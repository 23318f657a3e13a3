package com.v1.vr.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.v1.vr.pay.WeixinUtils;

/**
 * WeChat calls this screen back after a pay request (the PayReq from WeixinUtils.getPayReq). It
 * shows nothing: the result code goes to the listener the paying screen set in WeixinUtils, then
 * the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// False when the intent is not a WeChat callback, so the invisible screen closes.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay results go to the listener; any other answer just closes the screen.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Unlike the login listener, this one is not cleared after use.
			WeixinUtils.OnPayListener listener = WeixinUtils.getmOnPayListener();
			if (listener != null) {
				// The raw errCode is passed on; it is not interpreted here.
				listener.onPayListener(resp.errCode);
			}
		}
		finish();
	}
}
