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

		public void setLiveDetail(LiveDetailInfo liveDetail) {
			this.liveDetail = liveDetail;
		}

		public List<Carousel> getCarousels() {
			return carousels;
		}

		public void setCarousels(List<Carousel> carousels) {
			this.carousels = carousels;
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
		private float[] rewardvalue;	//打赏金额
		private UserInfo userInfo;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCoverpic() {
			return coverpic;
		}

		public void setCoverpic(String coverpic) {
			this.coverpic = coverpic;
		}

		public String getForecastpic() {
			return forecastpic;
		}

		public void setForecastpic(String forecastpic) {
			this.forecastpic = forecastpic;
		}

		public int getLivestate() {
			return livestate;
		}

		public void setLivestate(int livestate) {
			this.livestate = livestate;
		}

		public int getPlayNum() {
			return playNum;
		}

		public void setPlayNum(int playNum) {
			this.playNum = playNum;
		}

		public int getParise() {
			return parise;
		}

		public void setParise(int parise) {
			this.parise = parise;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getPaymethod() {
			return paymethod;
		}

		public void setPaymethod(String paymethod) {
			this.paymethod = paymethod;
		}

		public String getVideoModel() {
			return videoModel;
		}

		public void setVideoModel(String videoModel) {
			this.videoModel = videoModel;
		}

		public VideoModelEntity getVideoModelContent() {
			return videoModelContent;
		}

		public void setVideoModelContent(VideoModelEntity videoModelContent) {
			this.videoModelContent = videoModelContent;
		}

		public String getPopularity() {
			return popularity;
		}

		public void setPopularity(String popularity) {
			this.popularity = popularity;
		}

		public float[] getRewardvalue() {
			return rewardvalue;
		}

		public void setRewardvalue(float[] rewardvalue) {
			this.rewardvalue = rewardvalue;
		}

		public UserInfo getUserInfo() {
			return userInfo;
		}

		public void setUserInfo(UserInfo userInfo) {
			this.userInfo = userInfo;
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

		public void setHeadpic(String headpic) {
			this.headpic = headpic;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
	}
}
