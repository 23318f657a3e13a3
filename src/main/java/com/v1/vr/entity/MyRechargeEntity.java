/*
 * Carries the recharge options. MyRechargeInfo holds the balance, a description and the pay
 * method, PaymentTypeCopy entries giving a bonus text for each pay type, and MoneyEntity coin
 * packages whose selection flag the list sets locally.
 */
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
		/**
		 * paymentTypeCopy is a concrete ArrayList, while list is declared as a List.
		 */
		private ArrayList<PaymentTypeCopy> paymentTypeCopy;
		private List<MoneyEntity> list;

		public String getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}

		public String getAmount() {
			return amount;
		}

		public String getDescription() {
			return description;
		}

		public String getPaymethod() {
			return paymethod;
		}

		public ArrayList<PaymentTypeCopy> getPaymentTypeCopy() {
			return paymentTypeCopy;
		}

		public List<MoneyEntity> getList() {
			return list;
		}

		/**
		 * PaymentTypeCopy is an inner class of MyRechargeInfo, so each instance is tied to one
		 * MyRechargeInfo.
		 */
		public class PaymentTypeCopy {

			private String payType;
			private String payTitle;
			private String payGive;

			public String getPayType() {
				return payType;
			}

			public String getPayTitle() {
				return payTitle;
			}

			public String getPayGive() {
				return payGive;
			}
		}
	}
}
