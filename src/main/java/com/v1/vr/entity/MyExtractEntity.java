/*
 * Holds a host's withdrawable money. amount stays text, while cash and lowLimit are ints.
 */
package com.v1.vr.entity;

/**
 * A host's withdrawable money and limits.
 */
public class MyExtractEntity extends BaseEntity<MyExtractEntity.MyExtractInfo> {

	public class MyExtractInfo {

		private String code;
		private String message;
		private String amount;
		private int cash;	//可提现金额
		private int lowLimit;	//最低提现金额
		private String remark;

		public String getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}

		public String getAmount() {
			return amount;
		}

		/**
		 * An absent key leaves cash and lowLimit at 0, so a check such as cash >= lowLimit would
		 * pass as 0 >= 0.
		 */
		public int getCash() {
			return cash;
		}

		public int getLowLimit() {
			return lowLimit;
		}

		public String getRemark() {
			return remark;
		}
	}
}
