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

		public void setData(PayOrder data) {
			this.data = data;
		}
	}

	/**
	 * Alipay uses alipaystr, or payno and callbackurl; the rest are the WeChat pay request's
	 * values.
	 */
	public class PayOrder {

		private String result;
		private String alipaystr;
		private String payno;
		private String callbackurl;
		private String appid;
		private String partnerid;
		private String prepayid;
		@SerializedName("package")
		private String packageValue;
		private String noncestr;
		private String timestamp;
		private String sign;

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public String getAlipaystr() {
			return alipaystr;
		}

		public void setAlipaystr(String alipaystr) {
			this.alipaystr = alipaystr;
		}

		public String getPayno() {
			return payno;
		}

		public void setPayno(String payno) {
			this.payno = payno;
		}

		public String getCallbackurl() {
			return callbackurl;
		}

		public void setCallbackurl(String callbackurl) {
			this.callbackurl = callbackurl;
		}

		public String getAppid() {
			return appid;
		}

		public void setAppid(String appid) {
			this.appid = appid;
		}

		public String getPartnerid() {
			return partnerid;
		}

		public void setPartnerid(String partnerid) {
			this.partnerid = partnerid;
		}

		public String getPrepayid() {
			return prepayid;
		}

		public void setPrepayid(String prepayid) {
			this.prepayid = prepayid;
		}

		public String getPackageValue() {
			return packageValue;
		}

		public void setPackageValue(String packageValue) {
			this.packageValue = packageValue;
		}

		public String getNoncestr() {
			return noncestr;
		}

		public void setNoncestr(String noncestr) {
			this.noncestr = noncestr;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}
	}
}
