/*
 * Lists what can be bought. VipBody holds Live_tikt tickets and Vipinfo packages, and each Vipinfo
 * may carry GiftGood gifts. The items and gifts are static nested classes that implement
 * Serializable, so they can be written without an enclosing OpenVipInfo. VipBody itself is an
 * inner class and is not Serializable.
 */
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

		public List<Vipinfo> getVip() {
			return vip;
		}
	}

	/**
	 * Because the class is static, a Vipinfo holds no reference to an outer OpenVipInfo and can be
	 * serialized on its own; GiftGood is Serializable as well.
	 */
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

		public String getName() {
			return name;
		}

		public String getDes() {
			return des;
		}

		public String getPrice() {
			return price;
		}

		public String getExpiretime_text() {
			return expiretime_text;
		}

		public String getPaymethod() {
			return paymethod;
		}

		public String getAddress_have() {
			return address_have;
		}

		public List<GiftGood> getGift() {
			return gift;
		}

		/**
		 * Static and Serializable, so gifts can be serialized together with their Vipinfo.
		 */
		public static class GiftGood implements Serializable {

			private String icon;
			private String name;
			private String num;

			public String getIcon() {
				return icon;
			}

			public String getName() {
				return name;
			}

			public String getNum() {
				return num;
			}
		}
	}

	public static class Live_tikt implements Serializable {

		private String id;
		private String name;
		private String des;
		private String price;
		/**
		 * expiretime and expiretime_text are two separate keys, and both are kept as text.
		 */
		private String expiretime;
		private String expiretime_text;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getDes() {
			return des;
		}

		public String getPrice() {
			return price;
		}

		public String getExpiretime() {
			return expiretime;
		}

		public String getExpiretime_text() {
			return expiretime_text;
		}
	}
}
