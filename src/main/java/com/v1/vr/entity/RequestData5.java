package com.v1.vr.entity;

import java.io.Serializable;

/**
 * Result of checking the code for a forgotten password; key allows setting the new one.
 */
public class RequestData5 implements Serializable {

	private BodyEntity body;

	public BodyEntity getBody() {
		return body;
	}

	public static class BodyEntity implements Serializable {

		private String status;
		/**
		 * Text as sent. Null when the key is absent.
		 */
		private String key;

		public String getStatus() {
			return status;
		}

		public String getKey() {
			return key;
		}
	}
}
