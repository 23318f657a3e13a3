/*
 * Holds one page of the user's own videos. VideoBody holds the paging numbers and VideoITem rows,
 * each with an id, title, duration, play count and picture as text.
 */
package com.v1.vr.entity;

import java.util.List;

/**
 * One page of the user's own videos.
 */
public class MyVideosEntity extends BaseEntity<MyVideosEntity.VideoBody> {

	public class VideoBody {

		private List<VideoITem> data;
		private int page;
		private int pageNum;

		public List<VideoITem> getData() {
			return data;
		}

		public int getPage() {
			return page;
		}

		public int getPageNum() {
			return pageNum;
		}

		public class VideoITem {

			private String vid;
			private String title;
			private String duration;
			/**
			 * playNum is text here, unlike the int play count in LiveDetailEntity.
			 */
			private String playNum;
			private String pic;

			public String getVid() {
				return vid;
			}

			public String getTitle() {
				return title;
			}

			public String getDuration() {
				return duration;
			}

			public String getPlayNum() {
				return playNum;
			}

			public String getPic() {
				return pic;
			}
		}
	}
}
