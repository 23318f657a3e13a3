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

		public void setCode(String code) {
			this.code = code;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public List<MyExtractListInfo> getList() {
			return list;
		}

		public void setList(List<MyExtractListInfo> list) {
			this.list = list;
		}
	}

	public class MyExtractListInfo {

		private String serialNumber;
		private String llCoin;
		private String amount;
		private String status;
		private String applyDate;

		public String getSerialNumber() {
			return serialNumber;
		}

		public void setSerialNumber(String serialNumber) {
			this.serialNumber = serialNumber;
		}

		public String getLlCoin() {
			return llCoin;
		}

		public void setLlCoin(String llCoin) {
			this.llCoin = llCoin;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getApplyDate() {
			return applyDate;
		}

		public void setApplyDate(String applyDate) {
			this.applyDate = applyDate;
		}
	}
}
