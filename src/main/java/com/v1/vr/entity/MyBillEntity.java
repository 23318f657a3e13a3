/*
 * Maps a purchase bill list: BillBody, the BaseEntity payload, holds a list of MyBillInfo records,
 * each one order with its commodity number, pay time, picture, price, status, title and commid,
 * all as strings.
 */
package com.v1.vr.entity;

import java.util.List;

public class MyBillEntity extends BaseEntity<MyBillEntity.BillBody>  {

	
	public class BillBody {
		private List<MyBillInfo> data;

		public List<MyBillInfo> getData() {
			return data;
		}

		public void setData(List<MyBillInfo> data) {
			this.data = data;
		}
	}
	
	public class MyBillInfo{
		private String commodityNum; //商品id
		private String pay_time;
		private String pic;
		/**
		 * Price is text, so any sum or comparison needs parsing by the caller first.
		 */
		private String price;
		private String status;
		private String title;
		private String commid;
		/**
		 * Takes commid first and then the other six fields in their declared order; since all
		 * seven parameters are Strings, a swapped argument still compiles, so calls must follow
		 * this exact order, and as an inner class it also needs an enclosing MyBillEntity
		 * instance.
		 */
		public MyBillInfo(String commid,String commodityNum, String pay_time,String pic,String price,String status,String title){
			super();
			this.commid = commid;
			this.commodityNum = commodityNum;
			this.pay_time = pay_time;
			this.pic = pic;
			this.price = price;
			this.status = status;
			this.title = title;
			
		}

		public String getCommid() {
			return commid;
		}

		public void setCommid(String commid) {
			this.commid = commid;
		}

		public String getCommodityNum() {
			return commodityNum;
		}
		public void setCommodityNum(String commodityNum) {
			this.commodityNum = commodityNum;
		}
		public String getPay_time() {
			return pay_time;
		}
		public void setPay_time(String pay_time) {
			this.pay_time = pay_time;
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
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}

	}

}
