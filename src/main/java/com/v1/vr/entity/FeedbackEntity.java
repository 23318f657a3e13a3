package com.v1.vr.entity;

/**
 * Result of sending feedback; sms is the text shown to the user.
 */
public class FeedbackEntity extends BaseEntity<FeedbackEntity.FeedbackBody> {

	public class FeedbackBody {

		/**
		 * Text. A numeric JSON status arrives as its digits, e.g. "1".
		 */
		private String status;
		private String sms;

		public String getStatus() {
			return status;
		}

		public String getSms() {
			return sms;
		}
	}
}
