package com.v1.vr.entity;

import java.util.List;

/**
 * One page of search hits; count is the total as text.
 */
public class SerachEntity extends BaseEntity<SerachEntity.SerachBody> {

	public class SerachBody {

		private String count;
		private List<SerachData> data;
		private int pageNum;

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public List<SerachData> getData() {
			return data;
		}

		public void setData(List<SerachData> data) {
			this.data = data;
		}

		public int getPageNum() {
			return pageNum;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public class SerachData {

		private String vid;
		private int at;
		private String title;
		private String sub_title;
		private String pic;
		private String mark;

		public String getVid() {
			return vid;
		}

		public void setVid(String vid) {
			this.vid = vid;
		}

		public int getAt() {
			return at;
		}

		public void setAt(int at) {
			this.at = at;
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

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getMark() {
			return mark;
		}

		public void setMark(String mark) {
			this.mark = mark;
		}
	}
}
