/*
 * Lists one page of the user's exchange codes. ExchangeCodeBody holds the page's ExchangeCode rows
 * with the paging numbers, and each row carries a title, the code, an end time and a status, all
 * as text.
 */
package com.v1.vr.entity;

import java.util.List;

/**
 * One page of the user's exchange codes.
 */
public class ExchangeCodeData extends BaseEntity<ExchangeCodeData.ExchangeCodeBody> {

	public class ExchangeCodeBody {

		private List<ExchangeCode> data;
		private int page;
		private int pageNum;

		public List<ExchangeCode> getData() {
			return data;
		}

		public int getPage() {
			return page;
		}

		public int getPageNum() {
			return pageNum;
		}
	}

	public class ExchangeCode {

		private String title;
		private String code;
		private String endTime;
		/**
		 * status is text, so a missing key leaves it null and any test must compare strings.
		 */
		private String status;	//0未使用 1已使用 2已过期

		public String getTitle() {
			return title;
		}

		public String getCode() {
			return code;
		}

		public String getEndTime() {
			return endTime;
		}

		public String getStatus() {
			return status;
		}
	}
}
