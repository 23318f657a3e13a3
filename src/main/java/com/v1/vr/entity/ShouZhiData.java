package com.v1.vr.entity;

import java.util.List;

/**
 * One page of a host's income and withdrawal records.
 */
public class ShouZhiData extends BaseEntity<ShouZhiData.ShouZhiBody> {

	public class ShouZhiBody {

		private List<ShouZhiDataItem> list;

		public List<ShouZhiDataItem> getList() {
			return list;
		}

		public void setList(List<ShouZhiDataItem> list) {
			this.list = list;
		}
	}

	public class ShouZhiDataItem {

		private String liveTitle;
		private String type;	//2为提现
		private String amount;
		private String payCount;
		private String incomeDate;

		public String getLiveTitle() {
			return liveTitle;
		}

		public void setLiveTitle(String liveTitle) {
			this.liveTitle = liveTitle;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getPayCount() {
			return payCount;
		}

		public void setPayCount(String payCount) {
			this.payCount = payCount;
		}

		public String getIncomeDate() {
			return incomeDate;
		}

		public void setIncomeDate(String incomeDate) {
			this.incomeDate = incomeDate;
		}
	}
}
