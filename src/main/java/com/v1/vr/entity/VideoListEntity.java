/*
 * Holds one page of the list: the Video rows plus the page and pageNum ints, which read 0 when
 * absent.
 */
package com.v1.vr.entity;

import java.util.List;

/**
 * One page of a video list.
 */
public class VideoListEntity extends BaseEntity<VideoListEntity.VideoListBody> {

	public class VideoListBody {

		private List<Video> videolist;
		private int page;
		private int pageNum;

		public List<Video> getVideolist() {
			return videolist;
		}

		public int getPage() {
			return page;
		}

		public int getPageNum() {
			return pageNum;
		}
	}
}
