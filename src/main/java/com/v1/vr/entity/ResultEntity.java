package com.v1.vr.entity;

/**
 * Plain result whose code is a number (its success value depends on the endpoint).
 */
public class ResultEntity extends BaseEntity<ResultEntity.ResultBody> {

	public class ResultBody {

		/**
		 * An absent code reads as 0, which cannot be told apart from a sent 0.
		 */
		private int code;
		private String message;
		private String msg;

		public int getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}

		public String getMsg() {
			return msg;
		}
	}
}
