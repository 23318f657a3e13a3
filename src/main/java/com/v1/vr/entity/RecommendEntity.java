/*
 * Models the recommend page reply. A RecommendBody holds the banner focus items, partners,
 * carousels and a list of RecommendClassify video groups. Each group carries an id, a name, the
 * more flag, a RecommendAds entry and its videos. Every field is private and only getters are
 * declared, so this code never sets or checks a value. Unless something fills them, object fields
 * stay null and ints stay 0.
 */
package com.v1.vr.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A recommend page: banners, partners and the video groups.
 */
public class RecommendEntity extends BaseEntity<RecommendEntity.RecommendBody> {

	/**
	 * Declared as a non-static inner class, like the other two, so each instance belongs to an
	 * enclosing RecommendEntity.
	 */
	public class RecommendBody {

		private ArrayList<FocusBean> focus;
		private ArrayList<PartnerEntity> partner;
		private List<RecommendClassify> datalist;
		private List<Carousel> carousels;

		public ArrayList<FocusBean> getFocus() {
			return focus;
		}

		public ArrayList<PartnerEntity> getPartner() {
			return partner;
		}

		public List<RecommendClassify> getDatalist() {
			return datalist;
		}

		public List<Carousel> getCarousels() {
			return carousels;
		}
	}

	/**
	 * One group of videos; ismore 0 hides the more button.
	 */
	public class RecommendClassify {

		private String id;
		private String name;
		private int ismore;
		private RecommendAds ads;
		private List<Video> videolist;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getIsmore() {
			return ismore;
		}

		public RecommendAds getAds() {
			return ads;
		}

		public List<Video> getVideolist() {
			return videolist;
		}
	}

	public class RecommendAds {

		private int at;
		private String at_content;
		private String imgurl;
		private String title;

		public int getAt() {
			return at;
		}

		public String getAt_content() {
			return at_content;
		}

		public String getImgurl() {
			return imgurl;
		}

		public String getTitle() {
			return title;
		}
	}
}
