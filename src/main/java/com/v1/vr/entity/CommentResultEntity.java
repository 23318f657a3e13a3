package com.v1.vr.entity;

/**
 * Result of posting a comment (the server's key is spelled messgae).
 */
public class CommentResultEntity extends BaseEntity<CommentResultEntity.CommentResult> {

	public class CommentResult {

		private String resultCode;
		/**
		 * The field must keep this spelling, because Gson maps fields to keys by name.
		 */
		private String messgae;

		public String getResultCode() {
			return resultCode;
		}

		public String getMessgae() {
			return messgae;
		}
	}
}
