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

		public void setData(List<VideoITem> data) {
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

		public class VideoITem {

			private String vid;
			private String title;
			private String duration;
			private String playNum;
			private String pic;

			public String getVid() {
				return vid;
			}

			public void setVid(String vid) {
				this.vid = vid;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getDuration() {
				return duration;
			}

			public void setDuration(String duration) {
				this.duration = duration;
			}

			public String getPlayNum() {
				return playNum;
			}

			public void setPlayNum(String playNum) {
				this.playNum = playNum;
			}

			public String getPic() {
				return pic;
			}

			public void setPic(String pic) {
				this.pic = pic;
			}
		}
	}
}
