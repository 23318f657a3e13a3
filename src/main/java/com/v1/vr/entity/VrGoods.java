package com.v1.vr.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the shop, with its share and top picture settings.
 */
public class VrGoods extends BaseEntity<VrGoods.VrGoodsBody> {

	public class VrGoodsBody {

		private List<DataGood> data;
		private VrOther other;
		private int page;
		private int pageNum;

		public List<DataGood> getData() {
			return data;
		}

		public void setData(List<DataGood> data) {
			this.data = data;
		}

		public VrOther getOther() {
			return other;
		}

		public void setOther(VrOther other) {
			this.other = other;
		}

		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public int getPageNum() {
			return pageNum;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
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
		private String price;
		private String paymethod;
		private String url;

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

		public String getPaymethod() {
			return paymethod;
		}

		public void setPaymethod(String paymethod) {
			this.paymethod = paymethod;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	public class VrOther {

		private String shopTopPic;
		private String shareTitle;
		private String sharePic;
		private String shareUrl;

		public String getShopTopPic() {
			return shopTopPic;
		}

		public void setShopTopPic(String shopTopPic) {
			this.shopTopPic = shopTopPic;
		}

		public String getShareTitle() {
			return shareTitle;
		}

		public void setShareTitle(String shareTitle) {
			this.shareTitle = shareTitle;
		}

		public String getSharePic() {
			return sharePic;
		}

		public void setSharePic(String sharePic) {
			this.sharePic = sharePic;
		}

		public String getShareUrl() {
			return shareUrl;
		}

		public void setShareUrl(String shareUrl) {
			this.shareUrl = shareUrl;
		}
	}
}
