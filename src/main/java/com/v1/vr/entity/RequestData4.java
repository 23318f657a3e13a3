/*
 * Keeps only the body's status text from the password change, with no header and no message.
 */
package com.v1.vr.entity;

import java.io.Serializable;

/**
 * Result of changing the password.
 */
public class RequestData4 implements Serializable {

	private BodyEntity body;

	public BodyEntity getBody() {
		return body;
	}

	public static class BodyEntity implements Serializable {

		private String status;

		public String getStatus() {
			return status;
		}
	}
}
