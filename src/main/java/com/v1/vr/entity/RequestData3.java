/*
 * Keeps only the body's code text from the SMS check. Both levels are Serializable and there is no
 * header.
 */
package com.v1.vr.entity;

import java.io.Serializable;

/**
 * Result of checking an SMS code.
 */
public class RequestData3 implements Serializable {

	private BodyEntity body;

	public BodyEntity getBody() {
		return body;
	}

	public static class BodyEntity implements Serializable {

		private String code;

		public String getCode() {
			return code;
		}
	}
}
