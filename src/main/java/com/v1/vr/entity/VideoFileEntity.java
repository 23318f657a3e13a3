package com.v1.vr.entity;

/**
 * Play URL of a video or live, with the user's right to play it.
 */
public class VideoFileEntity extends BaseEntity<VideoFileEntity.VideoFileBody> {

	public class VideoFileBody {

		/**
		 * The info sits one level down, under body.data.
		 */
		private VideoFileInfo data;

		public VideoFileInfo getData() {
			return data;
		}
	}

	/**
	 * state: 0 VIP only, 1 playable, 2 must be paid, 5 a live ticket can be used.
	 */
	public class VideoFileInfo {

		/**
		 * state is an int, so an absent state reads as 0, which means VIP only.
		 */
		private int state;
		private String url;
		private String title;
		private String message;

		public int getState() {
			return state;
		}

		public String getUrl() {
			return url;
		}

		public String getTitle() {
			return title;
		}

		public String getMessage() {
			return message;
		}
	}
}
