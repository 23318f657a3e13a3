package com.v1.vr.entity;

/**
 * Play URL of a video or live, with the user's right to play it.
 */
public class VideoFileEntity extends BaseEntity<VideoFileEntity.VideoFileBody> {

	public class VideoFileBody {

		private VideoFileInfo data;

		public VideoFileInfo getData() {
			return data;
		}

		public void setData(VideoFileInfo data) {
			this.data = data;
		}
	}

	/**
	 * state: 0 VIP only, 1 playable, 2 must be paid, 5 a live ticket can be used.
	 */
	public class VideoFileInfo {

		private int state;
		private String url;
		private String title;
		private String message;

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}
}
