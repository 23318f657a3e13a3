package com.v1.vr.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A recommend page: banners, partners and the video groups.
 */
public class RecommendEntity extends BaseEntity<RecommendEntity.RecommendBody> {

	public class RecommendBody {

		private ArrayList<FocusBean> focus;
		private ArrayList<PartnerEntity> partner;
		private List<RecommendClassify> datalist;

		public ArrayList<FocusBean> getFocus() {
			return focus;
		}

		public void setFocus(ArrayList<FocusBean> focus) {
			this.focus = focus;
		}

		public ArrayList<PartnerEntity> getPartner() {
			return partner;
		}

		public void setPartner(ArrayList<PartnerEntity> partner) {
			this.partner = partner;
		}

		public List<RecommendClassify> getDatalist() {
			return datalist;
		}

		public void setDatalist(List<RecommendClassify> datalist) {
			this.datalist = datalist;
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

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getIsmore() {
			return ismore;
		}

		public void setIsmore(int ismore) {
			this.ismore = ismore;
		}

		public RecommendAds getAds() {
			return ads;
		}

		public void setAds(RecommendAds ads) {
			this.ads = ads;
		}

		public List<Video> getVideolist() {
			return videolist;
		}

		public void setVideolist(List<Video> videolist) {
			this.videolist = videolist;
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

		public void setAt(int at) {
			this.at = at;
		}

		public String getAt_content() {
			return at_content;
		}

		public void setAt_content(String at_content) {
			this.at_content = at_content;
		}

		public String getImgurl() {
			return imgurl;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
