package com.v1.vr.pay;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the order string handed to Alipay's AuthTask for an order the server has already
 * created (order number and notify URL come from the server). The string is Alipay's
 * alipay.trade.app.pay request: the parameters with URL-encoded values, then the RSA2
 * signature of the sorted, unencoded parameters.
 */
public class AlipayUtils {

	private static final String APP_ID = "YOUR_ALIPAY_APP_ID";
	/** The merchant's PKCS#8 private key in base64; not in the source. Empty = no signature. */
	private static final String RSA2_PRIVATE = "";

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
		if (!TextUtils.isEmpty(RSA2_PRIVATE)) {
			orderInfo.append("&sign=").append(encode(sign(signContent(params), RSA2_PRIVATE)));
		}
		return orderInfo.toString();
	}

	/** key=value pairs sorted by key, values unencoded, as Alipay verifies them. */
	private static String signContent(Map<String, String> params) {
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		StringBuilder content = new StringBuilder();
		for (String key : keys) {
			if (content.length() > 0) {
				content.append('&');
			}
			content.append(key).append('=').append(params.get(key));
		}
		return content.toString();
	}

	private static String sign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA256WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("bad Alipay private key", e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
