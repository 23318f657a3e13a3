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

		public void setData(List<PartnerInfo> data) {
			this.data = data;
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

	public class PartnerInfo {

		private String videoId;
		private String title;
		private String sub_title;
		private String imgUrl;
		private int isvip;
		private int at;
		private String url;

		public String getVideoId() {
			return videoId;
		}

		public void setVideoId(String videoId) {
			this.videoId = videoId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSub_title() {
			return sub_title;
		}

		public void setSub_title(String sub_title) {
			this.sub_title = sub_title;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public int getIsvip() {
			return isvip;
		}

		public void setIsvip(int isvip) {
			this.isvip = isvip;
		}

		public int getAt() {
			return at;
		}

		public void setAt(int at) {
			this.at = at;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
