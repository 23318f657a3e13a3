/*
 * Holds the user's IM signature in the body, beside a code and a message. All fields are text and
 * both classes are Serializable.
 */
package com.v1.vr.entity;

import java.io.Serializable;

/**
 * The IM signature of the user.
 */
public class RequestData6 implements Serializable {

	private BodyEntity body;

	public BodyEntity getBody() {
		return body;
	}

	public static class BodyEntity implements Serializable {

		private String code;
		private String message;
		private String userSig;

		public String getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}

		public String getUserSig() {
			return userSig;
		}
	}
}
