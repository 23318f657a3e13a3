package com.v1.vr.entity;

/**
 * One coin package; isselect is the list's selection state, not sent by the server.
 */
public class MoneyEntity {

	private String amount;
	private String llCoin;
	/**
	 * Has no JSON key, so Gson leaves it false. Only setIsselect changes it.
	 */
	private boolean isselect;

	public String getAmount() {
		return amount;
	}

	public String getLlCoin() {
		return llCoin;
	}

	public boolean isselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}
}
