package com.v1.vr.pay;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.v1.vr.entity.PayOrderEntity;

/**
 * WeChat pay: turns the server's pay order into the PayReq sent to WeChat, and holds the
 * listener that wxapi.WXPayEntryActivity hands WeChat's answer to.
 */
public class WeixinUtils {

	/**
	 * errCode is WeChat's BaseResp.errCode: 0 paid, -1 failed, -2 cancelled by the user.
	 */
	public interface OnPayListener {
		void onPayListener(int errCode);
	}

	private static OnPayListener mOnPayListener;

	public static PayReq getPayReq(PayOrderEntity.PayOrder order) {
		PayReq req = new PayReq();
		req.appId = order.getAppid();
		req.partnerId = order.getPartnerid();
		req.prepayId = order.getPrepayid();
		req.nonceStr = order.getNoncestr();
		req.timeStamp = order.getTimestamp();
		req.packageValue = order.getPackageValue();
		req.sign = order.getSign();
		return req;
	}

	public static void setmOnPayListener(OnPayListener listener) {
		mOnPayListener = listener;
	}

	public static OnPayListener getmOnPayListener() {
		return mOnPayListener;
	}
}
