/*
 * Holds the current user's real-name and live-application state under the shared envelope. Every
 * flag arrives as text, so callers compare strings such as "1" rather than numbers.
 */
package com.v1.vr.entity;

/**
 * Real-name and live application state of the current user.
 */
public class CreateLiveData extends BaseEntity<CreateLiveData.CreateLiveBody> {

	public class CreateLiveBody {

		private String code;
		private String isAuth;	//是否实名认证 1是0否
		/**
		 * status is a String, so a missing key leaves it null rather than 0.
		 */
		private String status;	//申请状态 0..4
		private String protocolurl;
		private String title;
		private String foreword;
		private String tel;

		public String getCode() {
			return code;
		}

		public String getIsAuth() {
			return isAuth;
		}

		public String getStatus() {
			return status;
		}

		public String getProtocolurl() {
			return protocolurl;
		}

		public String getTitle() {
			return title;
		}

		public String getForeword() {
			return foreword;
		}

		public String getTel() {
			return tel;
		}
	}
}
