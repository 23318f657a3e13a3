/*
 * Holds one shop page. The body lists this page's goods and one VrOther with the page-wide picture
 * and share fields. DataGood alone is static, so it can be serialized on its own without dragging
 * an enclosing VrGoods along. The other two classes are inner classes tied to their outer
 * instance.
 */
package com.v1.vr.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the shop, with its share and top picture settings.
 */
public class VrGoods extends BaseEntity<VrGoods.VrGoodsBody> {

	/**
	 * page and pageNum place this page's data within the full list; both read 0 if absent.
	 */
	public class VrGoodsBody {

		private List<DataGood> data;
		private VrOther other;
		private int page;
		private int pageNum;

		public List<DataGood> getData() {
			return data;
		}

		public VrOther getOther() {
			return other;
		}

		public int getPage() {
			return page;
		}

		public int getPageNum() {
			return pageNum;
		}
	}

	/**
	 * A good; it travels in intents, so it is Serializable.
	 */
	public static class DataGood implements Serializable {

		private String id;
		private String name;
		private String des;
		private String pic;
		/**
		 * Kept as text, so it shows in whatever format the reply used and must be parsed before
		 * any arithmetic.
		 */
		private String price;
		private String paymethod;
		private String url;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getDes() {
			return des;
		}

		public String getPic() {
			return pic;
		}

		public String getPrice() {
			return price;
		}

		public String getPaymethod() {
			return paymethod;
		}

		public String getUrl() {
			return url;
		}
	}

	/**
	 * One per page, not per good.
	 */
	public class VrOther {

		private String shopTopPic;
		private String shareTitle;
		private String sharePic;
		private String shareUrl;

		public String getShopTopPic() {
			return shopTopPic;
		}

		public String getShareTitle() {
			return shareTitle;
		}

		public String getSharePic() {
			return sharePic;
		}

		public String getShareUrl() {
			return shareUrl;
		}
	}
}
