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

		public void setResult(List<MyOrdersInfo> result) {
			this.result = result;
		}
	}

	public class MyOrdersInfo {

		private String orderNumber;
		private String title;
		private String pic;
		private String price;
		private String commodityNum;
		private String payTime;
		private String shipStatus;

		public String getOrderNumber() {
			return orderNumber;
		}

		public void setOrderNumber(String orderNumber) {
			this.orderNumber = orderNumber;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getCommodityNum() {
			return commodityNum;
		}

		public void setCommodityNum(String commodityNum) {
			this.commodityNum = commodityNum;
		}

		public String getPayTime() {
			return payTime;
		}

		public void setPayTime(String payTime) {
			this.payTime = payTime;
		}

		public String getShipStatus() {
			return shipStatus;
		}

		public void setShipStatus(String shipStatus) {
			this.shipStatus = shipStatus;
		}
	}
}
