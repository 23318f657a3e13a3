package com.v1.vr.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Coin packages, bonus per pay type and the current balance.
 */
public class MyRechargeEntity extends BaseEntity<MyRechargeEntity.MyRechargeInfo> {

	public class MyRechargeInfo {

		private String code;
		private String message;
		private String amount;
		private String description;
		private String paymethod;
		private ArrayList<PaymentTypeCopy> paymentTypeCopy;
		private List<MoneyEntity> list;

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

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getPaymethod() {
			return paymethod;
		}

		public void setPaymethod(String paymethod) {
			this.paymethod = paymethod;
		}

		public ArrayList<PaymentTypeCopy> getPaymentTypeCopy() {
			return paymentTypeCopy;
		}

		public void setPaymentTypeCopy(ArrayList<PaymentTypeCopy> paymentTypeCopy) {
			this.paymentTypeCopy = paymentTypeCopy;
		}

		public List<MoneyEntity> getList() {
			return list;
		}

		public void setList(List<MoneyEntity> list) {
			this.list = list;
		}

		public class PaymentTypeCopy {

			private String payType;
			private String payTitle;
			private String payGive;

			public String getPayType() {
				return payType;
			}

			public void setPayType(String payType) {
				this.payType = payType;
			}

			public String getPayTitle() {
				return payTitle;
			}

			public void setPayTitle(String payTitle) {
				this.payTitle = payTitle;
			}

			public String getPayGive() {
				return payGive;
			}

			public void setPayGive(String payGive) {
				this.payGive = payGive;
			}
		}
	}
}
