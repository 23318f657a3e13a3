package com.v1.vr.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The map Alipay's AuthTask.authV2 returns: resultStatus ("9000" paid, "8000" being processed,
 * "6001" cancelled, ...) and result (the signed answer the server must check).
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String key : rawResult.keySet()) {
			if (TextUtils.equals(key, "resultStatus")) {
				resultStatus = rawResult.get(key);
			} else if (TextUtils.equals(key, "result")) {
				result = rawResult.get(key);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
