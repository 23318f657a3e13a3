/*
 * Holds the register result in a body only, with no header. BodyEntity keeps the status, a uid and
 * a message as text, and both classes are Serializable.
 */
package com.v1.vr.entity;

import java.io.Serializable;

/**
 * Register result.
 */
public class RequestData1 implements Serializable {

	private BodyEntity body;

	public BodyEntity getBody() {
		return body;
	}

	public static class BodyEntity implements Serializable {

		private String status;
		private String uid;
		private String message;

		public String getStatus() {
			return status;
		}

		public String getUid() {
			return uid;
		}

		public String getMessage() {
			return message;
		}
	}
}
