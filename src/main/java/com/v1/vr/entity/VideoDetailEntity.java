/*
 * Maps the video detail response. VideoDetailData, the BaseEntity payload, bundles the main
 * VideoDetailInfo with related and manually associated recommendation lists and a list of Carousel
 * items. VideoDetailInfo holds the play source, cover, counts, VIP and download flags, share
 * address and the video model both as a text code and as a VideoModelEntity with one list per
 * model, and Userinfo holds a user's head image and nickname.
 */
package com.v1.vr.entity;

import java.util.List;

public class VideoDetailEntity extends BaseEntity<VideoDetailEntity.VideoDetailData>  {
	public class VideoDetailData {
		private VideoDetailInfo videoDetail;
		private List<VideoRecommendInfo> relatedVideoDetails;
		private List<Carousel> carousels;

		/**
		 * Returns the manually associated recommendations, a list kept apart from
		 * relatedVideoDetails even though both hold VideoRecommendInfo.
		 */
		public List<VideoRecommendInfo> getManualAssociatedVideo() {
			return manualAssociatedVideo;
		}

		public void setManualAssociatedVideo(List<VideoRecommendInfo> manualAssociatedVideo) {
			this.manualAssociatedVideo = manualAssociatedVideo;
		}

		/**
		 * Declared after its accessors; like the other lists here it stays null until set.
		 */
		private List<VideoRecommendInfo> manualAssociatedVideo;
		public VideoDetailInfo getVideoDetail() {
			return videoDetail;
		}
		public void setVideoDetail(VideoDetailInfo videoDetail) {
			this.videoDetail = videoDetail;
		}
		public List<VideoRecommendInfo> getRelatedVideoDetails() {
			return relatedVideoDetails;
		}
		public void setRelatedVideoDetails(List<VideoRecommendInfo> relatedVideoDetails) {
			this.relatedVideoDetails = relatedVideoDetails;
		}

		public List<Carousel> getCarousels() {
			return carousels;
		}

		public void setCarousels(List<Carousel> carousels) {
			this.carousels = carousels;
		}

	}
	public class VideoDetailInfo {
		private String imgUrl;		//封面地址
		private String videoUrl;	//VR视频URL(视频播放源)
		private String title;		//视频标题
		private String detail;		//视频详情
		/**
		 * playNum, praise and forward are ints and read 0 when unset, while comments is a String
		 * and reads null.
		 */
		private int playNum;		//播放量
		/**
		 * duration is text, so any arithmetic on it needs parsing first.
		 */
		private String duration;	//视频播放时间
		private int praise;			//点赞数量
		private String comments;		//评论数量
		private int forward;			//转发数量
		/**
		 * isvip and isdownload use 1 and 0 per their notes, but the class never checks the value,
		 * so any other int passes through unchanged.
		 */
		private int isvip;				//是否VIP视频  1是0否
		private int isdownload;			//是否允许下载  1是0否
		private String shareurl;		//分享地址
		/**
		 * A video can carry several VideoType entries; the list is null until set.
		 */
		private List<VideoType> videotype;
		private String subcategoryid;
		/**
		 * Stored as text next to videoModelContent; this class does not check that the code agrees
		 * with which lists that object fills.
		 */
		private String videoModel; //视频类型：V2D，V3D，V360
		private VideoModelEntity videoModelContent;
		/**
		 * Nested user data sits in its own Userinfo object, null until set, so check it before
		 * reading the name or image.
		 */
		private Userinfo userinfo;

	

		public String getImgUrl() {
			return imgUrl;
		}
		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
		public String getVideoUrl() {
			return videoUrl;
		}
		public void setVideoUrl(String videoUrl) {
			this.videoUrl = videoUrl;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getDetail() {
			return detail;
		}
		public void setDetail(String detail) {
			this.detail = detail;
		}
		public int getPlayNum() {
			return playNum;
		}
		public void setPlayNum(int playNum) {
			this.playNum = playNum;
		}
		public String getDuration() {
			return duration;
		}
		public void setDuration(String duration) {
			this.duration = duration;
		}
		public int getPraise() {
			return praise;
		}
		public void setPraise(int praise) {
			this.praise = praise;
		}
		public String getComments() {
			return comments;
		}
		public void setComments(String comments) {
			this.comments = comments;
		}
		public int getForward() {
			return forward;
		}
		public void setForward(int forward) {
			this.forward = forward;
		}
		public int getIsvip() {
			return isvip;
		}
		public void setIsvip(int isvip) {
			this.isvip = isvip;
		}
		public int getIsdownload() {
			return isdownload;
		}
		public void setIsdownload(int isdownload) {
			this.isdownload = isdownload;
		}
		public String getShareurl() {
			return shareurl;
		}
		public void setShareurl(String shareurl) {
			this.shareurl = shareurl;
		}
		public List<VideoType> getVideotype() {
			return videotype;
		}
		public void setVideotype(List<VideoType> videotype) {
			this.videotype = videotype;
		}
		public String getSubcategoryid() {
			return subcategoryid;
		}
		public void setSubcategoryid(String subcategoryid) {
			this.subcategoryid = subcategoryid;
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
		public Userinfo getUserinfo() {
			return userinfo;
		}
		public void setUserinfo(Userinfo userinfo) {
			this.userinfo = userinfo;
		}
	}
	 /**
	  * Inner class, so each instance is tied to an enclosing VideoDetailEntity; it holds only a
	  * head image string and a nickname.
	  */
	 public class Userinfo {
		private String handImg;
		private String nickname;
		
		public String getHandImg() {
			return handImg;
		}
		public void setHandImg(String handImg) {
			this.handImg = handImg;
		}
		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		 
	 }
}
