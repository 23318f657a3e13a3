/*
 * Lists the user's coin orders. MyRechargeListData carries a code, a message and
 * MyRechargeListInfo rows with the order id, pay method, coins, price, pay status and add time,
 * all as text.
 */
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

		public String getMessage() {
			return message;
		}

		public List<MyRechargeListInfo> getList() {
			return list;
		}
	}

	public class MyRechargeListInfo {

		private String orderId;
		/**
		 * These fields keep the server's underscore keys, so Gson can match them to the JSON.
		 */
		private String pay_method;
		private String llCoin;
		private String pay_price;
		private String pay_status;
		private String addtime;

		public String getOrderId() {
			return orderId;
		}

		public String getPay_method() {
			return pay_method;
		}

		public String getLlCoin() {
			return llCoin;
		}

		public String getPay_price() {
			return pay_price;
		}

		public String getPay_status() {
			return pay_status;
		}

		public String getAddtime() {
			return addtime;
		}
	}
}
