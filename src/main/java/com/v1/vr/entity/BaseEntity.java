package com.v1.vr.entity;

/**
 * Envelope of most responses: the header carries the server's status and message, the body the
 * payload. Subclasses name the payload type, e.g. {@code X extends BaseEntity<X.Payload>}, so
 * that Gson builds the body as that type.
 */
public class BaseEntity<T> {

	/**
	 * Null when the response has no header key, so check it before reading the message.
	 */
	private Header header;

	private T body;

	public Header getHeader() {
		return header;
	}

	public T getBody() {
		return body;
	}

	public static class Header {

		private int status;
		private String message;	//出错时的提示信息

		public String getMessage() {
			return message;
		}
	}
}
