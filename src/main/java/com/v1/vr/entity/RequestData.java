package com.v1.vr.entity;

import java.io.Serializable;

/**
 * Plain result with separate header and body; the body holds the keys of every endpoint that
 * answers this way.
 */
public class RequestData implements Serializable {

	/**
	 * No header field, so Gson skips a header key in the response.
	 */
	private BodyEntity body;

	public BodyEntity getBody() {
		return body;
	}

	public static class BodyEntity implements Serializable {

		/**
		 * Each endpoint fills only its own keys, and the others stay null.
		 */
		private String status;
		private String code;
		private String msg;
		private String message;
		private String errorCode;
		private String str;

		public String getStatus() {
			return status;
		}

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public String getMessage() {
			return message;
		}

		public String getErrorCode() {
			return errorCode;
		}

		public String getStr() {
			return str;
		}
	}
}
