/*
 * Describes one live page. LiveDetailData wraps a single LiveDetailInfo together with Carousel
 * items, and LiveDetailInfo nests the host's UserInfo and a VideoModelEntity. Only the play count,
 * the like count and the video model content have setters, so callers can update those three in
 * place after parsing; every other field stays as Gson filled it.
 */
package com.v1.vr.entity;

import java.util.List;

/**
 * Response for a live page: the live itself and carousel items.
 */
public class LiveDetailEntity extends BaseEntity<LiveDetailEntity.LiveDetailData> {

	public class LiveDetailData {

		private LiveDetailInfo liveDetail;
		private List<Carousel> carousels;

		public LiveDetailInfo getLiveDetail() {
			return liveDetail;
		}

		public List<Carousel> getCarousels() {
			return carousels;
		}
	}

	/**
	 * Counters are ints; livestate is 0..3. The server's key for the like count is parise.
	 */
	public class LiveDetailInfo {

		private String id;
		private String title;
		private String content;
		private String coverpic;
		private String forecastpic;
		private int livestate;
		private int playNum;	//播放量
		private int parise;	//点赞数量
		private String price;
		private String paymethod;
		private String videoModel;
		private VideoModelEntity videoModelContent;
		private String popularity;
		/**
		 * The values are floats, so an amount such as 0.1 may not be held exactly.
		 */
		private float[] rewardvalue;	//打赏金额
		private UserInfo userInfo;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getCoverpic() {
			return coverpic;
		}

		public String getForecastpic() {
			return forecastpic;
		}

		public int getLivestate() {
			return livestate;
		}

		public int getPlayNum() {
			return playNum;
		}

		/**
		 * Overwrites the parsed play count in place, so every holder of this object then reads the
		 * new value.
		 */
		public void setPlayNum(int playNum) {
			this.playNum = playNum;
		}

		public int getParise() {
			return parise;
		}

		/**
		 * Works like setPlayNum, but for the like count that the server sends under the key
		 * parise.
		 */
		public void setParise(int parise) {
			this.parise = parise;
		}

		public String getPrice() {
			return price;
		}

		public String getPaymethod() {
			return paymethod;
		}

		public String getVideoModel() {
			return videoModel;
		}

		public VideoModelEntity getVideoModelContent() {
			return videoModelContent;
		}

		/**
		 * Replaces the nested model object after parsing; the videoModel text is left as it was
		 * parsed.
		 */
		public void setVideoModelContent(VideoModelEntity videoModelContent) {
			this.videoModelContent = videoModelContent;
		}

		public String getPopularity() {
			return popularity;
		}

		/**
		 * Returns the parsed array itself rather than a copy, so a change to an entry is seen by
		 * every holder; the result is null when the key is absent.
		 */
		public float[] getRewardvalue() {
			return rewardvalue;
		}

		public UserInfo getUserInfo() {
			return userInfo;
		}
	}

	/**
	 * Host's avatar and nickname.
	 */
	public class UserInfo {

		private String headpic;
		private String nickname;

		public String getHeadpic() {
			return headpic;
		}

		public String getNickname() {
			return nickname;
		}
	}
}
