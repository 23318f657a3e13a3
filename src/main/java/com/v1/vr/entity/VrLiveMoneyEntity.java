/*
 * Reply holder whose body is a VrLiveMoney. amounts, like every field here, is a String, so it
 * must be parsed before any arithmetic.
 */
package com.v1.vr.entity;

/**
 * Price of an item sold on a web page.
 */
public class VrLiveMoneyEntity extends BaseEntity<VrLiveMoneyEntity.VrLiveMoney> {

	public class VrLiveMoney {

		private String amounts;
		private String title;
		private String type;
		private String paymethod;

		public String getAmounts() {
			return amounts;
		}

		public String getTitle() {
			return title;
		}

		public String getType() {
			return type;
		}

		public String getPaymethod() {
			return paymethod;
		}
	}
}
