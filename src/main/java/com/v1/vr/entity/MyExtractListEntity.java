/*
 * Lists a host's withdrawal history. MyExtractListData carries its own code and message plus
 * MyExtractListInfo rows, each with a serial number, coin count, amount, status and apply date,
 * all as text.
 */
package com.v1.vr.entity;

import java.util.List;

/**
 * A host's withdrawal history.
 */
public class MyExtractListEntity extends BaseEntity<MyExtractListEntity.MyExtractListData> {

	public class MyExtractListData {

		private String code;
		private String message;
		private List<MyExtractListInfo> list;

		public String getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}

		public List<MyExtractListInfo> getList() {
			return list;
		}
	}

	public class MyExtractListInfo {

		private String serialNumber;
		private String llCoin;
		private String amount;
		/**
		 * status is text, and the values it can take are set by the server.
		 */
		private String status;
		private String applyDate;

		public String getSerialNumber() {
			return serialNumber;
		}

		public String getLlCoin() {
			return llCoin;
		}

		public String getAmount() {
			return amount;
		}

		public String getStatus() {
			return status;
		}

		public String getApplyDate() {
			return applyDate;
		}
	}
}
