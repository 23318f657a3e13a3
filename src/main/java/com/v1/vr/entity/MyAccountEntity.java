/*
 * Holds the user's coin balance and account details. The body repeats a code and a message of its
 * own beside the envelope header's message.
 */
package com.v1.vr.entity;

/**
 * Coin balance and account details.
 */
public class MyAccountEntity extends BaseEntity<MyAccountEntity.MyAccountInfo> {

	public class MyAccountInfo {

		private String code;
		private String message;
		private String amount;
		private String text;
		private String isToastmaster;
		private String telephone;

		public String getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}

		public String getAmount() {
			return amount;
		}

		public String getText() {
			return text;
		}

		/**
		 * isToastmaster is text, so a missing key gives null rather than false.
		 */
		public String getIsToastmaster() {
			return isToastmaster;
		}

		public String getTelephone() {
			return telephone;
		}
	}
}
