/*
 * Holds one page of a partner's videos. PartnerListBody holds the paging numbers and PartnerInfo
 * rows, each with a video id, titles, image, an int isvip, an int at and a link.
 */
package com.v1.vr.entity;

import java.util.List;

/**
 * One page of a partner's videos.
 */
public class PartnerListEntity extends BaseEntity<PartnerListEntity.PartnerListBody> {

	public class PartnerListBody {

		private List<PartnerInfo> data;
		private int page;
		private int pageNum;

		public List<PartnerInfo> getData() {
			return data;
		}

		public int getPage() {
			return page;
		}

		public int getPageNum() {
			return pageNum;
		}
	}

	public class PartnerInfo {

		private String videoId;
		private String title;
		private String sub_title;
		private String imgUrl;
		/**
		 * isvip is an int, so a missing key gives 0.
		 */
		private int isvip;
		private int at;
		private String url;

		public String getVideoId() {
			return videoId;
		}

		public String getTitle() {
			return title;
		}

		public String getSub_title() {
			return sub_title;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public int getIsvip() {
			return isvip;
		}

		public int getAt() {
			return at;
		}

		public String getUrl() {
			return url;
		}
	}
}
