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

		public int getCash() {
			return cash;
		}

		public void setCash(int cash) {
			this.cash = cash;
		}

		public int getLowLimit() {
			return lowLimit;
		}

		public void setLowLimit(int lowLimit) {
			this.lowLimit = lowLimit;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}
	}
}
