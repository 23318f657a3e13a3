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

		public void setAmounts(String amounts) {
			this.amounts = amounts;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getPaymethod() {
			return paymethod;
		}

		public void setPaymethod(String paymethod) {
			this.paymethod = paymethod;
		}
	}
}
