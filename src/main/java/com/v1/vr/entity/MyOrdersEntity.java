/*
 * Lists the user's paid orders. MyOrdersBody's result holds MyOrdersInfo rows with an order
 * number, title, picture, price, quantity, pay time and ship status, all kept as text.
 */
package com.v1.vr.entity;

import java.util.List;

/**
 * The user's paid orders.
 */
public class MyOrdersEntity extends BaseEntity<MyOrdersEntity.MyOrdersBody> {

	public class MyOrdersBody {

		private List<MyOrdersInfo> result;

		public List<MyOrdersInfo> getResult() {
			return result;
		}
	}

	public class MyOrdersInfo {

		private String orderNumber;
		private String title;
		private String pic;
		private String price;
		/**
		 * commodityNum is text, so a quantity must be parsed before any arithmetic.
		 */
		private String commodityNum;
		private String payTime;
		private String shipStatus;

		public String getOrderNumber() {
			return orderNumber;
		}

		public String getTitle() {
			return title;
		}

		public String getPic() {
			return pic;
		}

		public String getPrice() {
			return price;
		}

		public String getCommodityNum() {
			return commodityNum;
		}

		public String getPayTime() {
			return payTime;
		}

		public String getShipStatus() {
			return shipStatus;
		}
	}
}
