package com.v1.vr.pay;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the order string handed to Alipay's AuthTask for an order the server has already
 * created (order number and notify URL come from the server). The string is Alipay's
 * alipay.trade.app.pay request: the parameters with URL-encoded values. It carries no
 * signature, since the merchant's private key is not in the source.
 */
public class AlipayUtils {

	private static final String APP_ID = "YOUR_ALIPAY_APP_ID";

	public static String getPayInfo(String subject, String body, String price, String orderNo, String notifyUrl) {
		String bizContent;
		try {
			JSONObject biz = new JSONObject();
			biz.put("timeout_express", "30m");
			biz.put("product_code", "QUICK_MSECURITY_PAY");
			biz.put("total_amount", price);
			biz.put("subject", subject);
			biz.put("body", body);
			biz.put("out_trade_no", orderNo);
			bizContent = biz.toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("app_id", APP_ID);
		params.put("biz_content", bizContent);
		params.put("charset", "utf-8");
		params.put("method", "alipay.trade.app.pay");
		params.put("sign_type", "RSA2");
		params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
		params.put("version", "1.0");
		if (!TextUtils.isEmpty(notifyUrl)) {
			params.put("notify_url", notifyUrl);
		}

		StringBuilder orderInfo = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (orderInfo.length() > 0) {
				orderInfo.append('&');
			}
			orderInfo.append(entry.getKey()).append('=').append(encode(entry.getValue()));
		}
		return orderInfo.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
