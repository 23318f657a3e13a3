package com.v1.vr.entity;

import java.io.Serializable;

/**
 * Register result.
 */
public class RequestData1 implements Serializable {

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
		private String uid;
		private String message;

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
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
