package com.v1.vr.entity;

import java.util.List;

/**
 * The user's coin orders.
 */
public class MyRechargeListEntity extends BaseEntity<MyRechargeListEntity.MyRechargeListData> {

	public class MyRechargeListData {

		private String code;
		private String message;
		private List<MyRechargeListInfo> list;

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

		public List<MyRechargeListInfo> getList() {
			return list;
		}

		public void setList(List<MyRechargeListInfo> list) {
			this.list = list;
		}
	}

	public class MyRechargeListInfo {

		private String orderId;
		private String pay_method;
		private String llCoin;
		private String pay_price;
		private String pay_status;
		private String addtime;

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getPay_method() {
			return pay_method;
		}

		public void setPay_method(String pay_method) {
			this.pay_method = pay_method;
		}

		public String getLlCoin() {
			return llCoin;
		}

		public void setLlCoin(String llCoin) {
			this.llCoin = llCoin;
		}

		public String getPay_price() {
			return pay_price;
		}

		public void setPay_price(String pay_price) {
			this.pay_price = pay_price;
		}

		public String getPay_status() {
			return pay_status;
		}

		public void setPay_status(String pay_status) {
			this.pay_status = pay_status;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}
	}
}
