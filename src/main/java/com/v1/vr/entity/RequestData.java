package com.v1.vr.entity;

import java.io.Serializable;

/**
 * Plain result with separate header and body; the body holds the keys of every endpoint that
 * answers this way.
 */
public class RequestData implements Serializable {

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

		private String status;
		private String code;
		private String msg;
		private String message;
		private String errorCode;
		private String str;

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getErrorCode() {
			return errorCode;
		}

		public void setErrorCode(String errorCode) {
			this.errorCode = errorCode;
		}

		public String getStr() {
			return str;
		}

		public void setStr(String str) {
			this.str = str;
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
