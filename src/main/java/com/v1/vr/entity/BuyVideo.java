/*
 * Maps a list of purchasable live videos: LiveData, the BaseEntity payload, holds a count and a
 * list of VideoInfo entries, and each VideoInfo is a plain holder of string fields for ids, title,
 * pictures, listing time and play eligibility, with no checks in any setter.
 */
package com.v1.vr.entity;

import java.util.List;

public class BuyVideo extends BaseEntity<BuyVideo.LiveData>{
	
	public class LiveData {
		
		/**
		 * The count arrives as text and is kept apart from the live list; nothing here keeps it
		 * equal to the list's size.
		 */
		private String num;
		private List<VideoInfo> live;
		
		public List<VideoInfo> getLive() {
			return live;
		}
		public void setLive(List<VideoInfo> live) {
			this.live = live;
		}
		public String getNum() {
			return num;
		}
		public void setNum(String num) {
			this.num = num;
		}
		
	}

	public class VideoInfo {
		
		private String commodityID;		//虚拟商品id
		private String title;			//视频标题
		private String coverpic;		//视频封面
		private String forecastpic;		//视频预告图
		private String backvid;			//视频id（腾讯）
		private String addtime;			//上架时间
		private String livestate;		//是否有资格播放
		/**
		 * Stored as text, so the 0/1/2 codes in its note are matched as strings, not ints.
		 */
		private String type;			//0 无；1 购买资格；2 关注资格
		/**
		 * Separate from commodityID and backvid; the three identifiers are set one by one and
		 * nothing here links them.
		 */
		private String id;				//视频ID
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getAddtime() {
			return addtime;
		}
		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}
		public String getBackvid() {
			return backvid;
		}
		public void setBackvid(String backvid) {
			this.backvid = backvid;
		}
		public String getCommodityID() {
			return commodityID;
		}
		public void setCommodityID(String commodityID) {
			this.commodityID = commodityID;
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
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getLivestate() {
			return livestate;
		}
		public void setLivestate(String livestate) {
			this.livestate = livestate;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		
	}
}
