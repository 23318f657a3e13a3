/*
 * Lists a host's income and withdrawal records. ShouZhiBody holds ShouZhiDataItem rows, each with
 * a live title, type, amount, pay count and income date, all as text.
 */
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
	}

	public class ShouZhiDataItem {

		private String liveTitle;
		private String type;	//2为提现
		private String amount;
		/**
		 * payCount is text, so it must be parsed before it is used as a number.
		 */
		private String payCount;
		private String incomeDate;

		public String getLiveTitle() {
			return liveTitle;
		}

		public String getType() {
			return type;
		}

		public String getAmount() {
			return amount;
		}

		public String getPayCount() {
			return payCount;
		}

		public String getIncomeDate() {
			return incomeDate;
		}
	}
}
