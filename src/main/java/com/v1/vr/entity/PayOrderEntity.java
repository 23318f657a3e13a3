package com.v1.vr.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A new pay order: result is empty when the order was made, else the error text.
 */
public class PayOrderEntity extends BaseEntity<PayOrderEntity.PayOrderBody> {

	public class PayOrderBody {

		private PayOrder data;

		public PayOrder getData() {
			return data;
		}
	}

	/**
	 * Alipay uses alipaystr, or payno and callbackurl; the rest are the WeChat pay request's
	 * values.
	 */
	public class PayOrder {

		/**
		 * A missing key gives null, which "".equals(result) does not match, so check both.
		 */
		private String result;
		private String alipaystr;
		private String payno;
		private String callbackurl;
		private String appid;
		private String partnerid;
		private String prepayid;
		/**
		 * package is a Java keyword. Without this annotation Gson would look for a packageValue
		 * key and leave the field null.
		 */
		@SerializedName("package")
		private String packageValue;
		private String noncestr;
		/**
		 * Text, so a numeric timestamp arrives as its digits.
		 */
		private String timestamp;
		private String sign;

		public String getResult() {
			return result;
		}

		public String getAlipaystr() {
			return alipaystr;
		}

		public String getPayno() {
			return payno;
		}

		public String getCallbackurl() {
			return callbackurl;
		}

		public String getAppid() {
			return appid;
		}

		public String getPartnerid() {
			return partnerid;
		}

		public String getPrepayid() {
			return prepayid;
		}

		public String getPackageValue() {
			return packageValue;
		}

		public String getNoncestr() {
			return noncestr;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public String getSign() {
			return sign;
		}
	}
}
