/*
 * Holds one page of search hits. SerachBody holds the total count, SerachData rows and pageNum,
 * and each row has an id, an int at, titles, a picture and a mark.
 */
package com.v1.vr.entity;

import java.util.List;

/**
 * One page of search hits; count is the total as text.
 */
public class SerachEntity extends BaseEntity<SerachEntity.SerachBody> {

	public class SerachBody {

		/**
		 * count is text, so comparing it with pageNum or a list size needs parsing first.
		 */
		private String count;
		private List<SerachData> data;
		private int pageNum;

		public String getCount() {
			return count;
		}

		public List<SerachData> getData() {
			return data;
		}

		public int getPageNum() {
			return pageNum;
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

		public int getAt() {
			return at;
		}

		public String getTitle() {
			return title;
		}

		public String getSub_title() {
			return sub_title;
		}

		public String getPic() {
			return pic;
		}

		public String getMark() {
			return mark;
		}
	}
}
