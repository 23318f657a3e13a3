/*
 * Maps an ad response: AdData, the BaseEntity payload, pairs one AdInfo with a liveOpen value kept
 * as a string, and AdInfo holds the ad's picture, title, path and jump type and target as strings.
 * Of the two nested classes, only AdInfo is declared Serializable.
 */
package com.v1.vr.entity;

import java.io.Serializable;

public class AdEntity extends BaseEntity<AdEntity.AdData> {


	public class AdData{
		private AdInfo ad;
		private String liveOpen;

		public AdInfo getAd() {
			return ad;
		}

		public void setAd(AdInfo ad) {
			this.ad = ad;
		}

		public String getLiveOpen() {
			return liveOpen;
		}

		public void setLiveOpen(String liveOpen) {
			this.liveOpen = liveOpen;
		}
	}

	public class AdInfo implements Serializable{

		private String pic;
		private String jumptype;
		private String jumpto;
		private String path;
		private String title;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPic() {
			return pic;
		}
		public void setPic(String pic) {
			this.pic = pic;
		}


		public String getJumptype() {
			return jumptype;
		}
		public void setJumptype(String jumptype) {
			this.jumptype = jumptype;
		}

		public String getJumpto() {
			return jumpto;
		}
		public void setJumpto(String jumpto) {
			this.jumpto = jumpto;
		}

		public String getPath() {
			return path;
		}
		public void setPath(String path) {
			this.path = path;
		}
	}
}
