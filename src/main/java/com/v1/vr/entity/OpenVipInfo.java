package com.v1.vr.entity;

import java.io.Serializable;
import java.util.List;

/**
 * VIP packages and live tickets on sale; the items travel in intents, so they are Serializable.
 */
public class OpenVipInfo extends BaseEntity<OpenVipInfo.VipBody> {

	public class VipBody {

		private List<Live_tikt> live_ticket;
		private List<Vipinfo> vip;

		public List<Live_tikt> getLive_ticket() {
			return live_ticket;
		}

		public void setLive_ticket(List<Live_tikt> live_ticket) {
			this.live_ticket = live_ticket;
		}

		public List<Vipinfo> getVip() {
			return vip;
		}

		public void setVip(List<Vipinfo> vip) {
			this.vip = vip;
		}
	}

	public static class Vipinfo implements Serializable {

		private String id;
		private String name;
		private String des;
		private String price;
		private String expiretime_text;
		private String paymethod;
		private String address_have;
		private List<GiftGood> gift;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDes() {
			return des;
		}

		public void setDes(String des) {
			this.des = des;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getExpiretime_text() {
			return expiretime_text;
		}

		public void setExpiretime_text(String expiretime_text) {
			this.expiretime_text = expiretime_text;
		}

		public String getPaymethod() {
			return paymethod;
		}

		public void setPaymethod(String paymethod) {
			this.paymethod = paymethod;
		}

		public String getAddress_have() {
			return address_have;
		}

		public void setAddress_have(String address_have) {
			this.address_have = address_have;
		}

		public List<GiftGood> getGift() {
			return gift;
		}

		public void setGift(List<GiftGood> gift) {
			this.gift = gift;
		}

		public static class GiftGood implements Serializable {

			private String icon;
			private String name;
			private String num;

			public String getIcon() {
				return icon;
			}

			public void setIcon(String icon) {
				this.icon = icon;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getNum() {
				return num;
			}

			public void setNum(String num) {
				this.num = num;
			}
		}
	}

	public static class Live_tikt implements Serializable {

		private String id;
		private String name;
		private String des;
		private String price;
		private String expiretime;
		private String expiretime_text;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDes() {
			return des;
		}

		public void setDes(String des) {
			this.des = des;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getExpiretime() {
			return expiretime;
		}

		public void setExpiretime(String expiretime) {
			this.expiretime = expiretime;
		}

		public String getExpiretime_text() {
			return expiretime_text;
		}

		public void setExpiretime_text(String expiretime_text) {
			this.expiretime_text = expiretime_text;
		}
	}
}
