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

		public void setCode(String code) {
			this.code = code;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getIsToastmaster() {
			return isToastmaster;
		}

		public void setIsToastmaster(String isToastmaster) {
			this.isToastmaster = isToastmaster;
		}

		public String getTelephone() {
			return telephone;
		}

		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}
	}
}
