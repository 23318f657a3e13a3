package com.v1.vr.entity;

import java.io.Serializable;

/**
 * The IM signature of the user.
 */
public class RequestData6 implements Serializable {

	private HeaderEntity header;
	private BodyEntity body;

	public HeaderEntity getHeader() {
		return header;
	}

	public void setHeader(HeaderEntity header) {
		this.header = header;
	}

	public BodyEntity getBody() {
		return body;
	}

	public void setBody(BodyEntity body) {
		this.body = body;
	}

	public static class BodyEntity implements Serializable {

		private String code;
		private String message;
		private String userSig;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getUserSig() {
			return userSig;
		}

		public void setUserSig(String userSig) {
			this.userSig = userSig;
		}
	}

	public static class HeaderEntity implements Serializable {

		private int status;
		private String markid;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getMarkid() {
			return markid;
		}

		public void setMarkid(String markid) {
			this.markid = markid;
		}
	}
}
