/*
 * Models a response made of a header and a body, both Serializable static nested classes so the
 * whole object can be serialized. HeaderEntity carries an int status and a markid string;
 * BodyEntity carries an error code, message, status, token and userSig as strings, plus a
 * VrLogininfo data object.
 */
package com.v1.vr.entity;

import java.io.Serializable;

public class RequestData2 implements Serializable {

	private BodyEntity body;

	public void setHeader(HeaderEntity header) {
		this.header = header;
	}


	public void setBody(BodyEntity body) {
		this.body = body;
	}

	public HeaderEntity getHeader() {
		return header;
	}


	public BodyEntity getBody() {
		return body;
	}

	/**
	 * Declared after the accessors that use it; where a field sits in the source has no effect on
	 * behavior.
	 */
	private HeaderEntity header;



	public static class BodyEntity implements Serializable {

		/**
		 * 此次错误码
		 */

		private String errorCode;

		/**
		 * 返回的信息
		 */

		private String message;

		/**
		 * 返回的数据
		 */

		private VrLogininfo data;

		public void setData(VrLogininfo data) {
			this.data = data;
		}

		private String token;

		public void setToken(String token) {
			this.token = token;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		private String status;

		public void setErrorCode(String errorCode) {
			this.errorCode = errorCode;
		}



		public VrLogininfo getData() {
			return data;
		}

		public String getToken() {
			return token;
		}


		public String getMessage() {
			return message;
		}


		public String getStatus() {
			return status;
		}


		public String getErrorCode() {
			return errorCode;
		}

		public String getUserSig() {
			return userSig;
		}

		public void setUserSig(String userSig) {
			this.userSig = userSig;
		}

		private String userSig;

	}

	public static class HeaderEntity implements Serializable {

		/**
		 * The header's status is an int while the body's status is a String, so the two are read
		 * and compared in different ways.
		 */
		private int status;

		private String markid;


		public void setStatus(int status) {
			this.status = status;
		}



		public void setMarkid(String markid) {
			this.markid = markid;
		}


		public int getStatus() {
			return status;
		}


		public String getMarkid() {
			return markid;
		}


	}

}
