package com.v1.vr.entity;

/**
 * File URL of a video to download.
 */
public class VideoInFo extends BaseEntity<VideoInFo.VideoBody> {

	public class VideoBody {

		private VideoData data;

		public VideoData getData() {
			return data;
		}
	}

	/**
	 * url is nested under body.data, not on the body itself.
	 */
	public class VideoData {

		private String url;

		public String getUrl() {
			return url;
		}
	}
}
