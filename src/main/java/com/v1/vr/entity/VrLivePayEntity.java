/*
 * Maps a live payment check: VrLivePayInfo, the BaseEntity payload, holds ispay and islive as
 * strings plus a playurl, each null until set.
 */
package com.v1.vr.entity;

public class VrLivePayEntity extends BaseEntity<VrLivePayEntity.VrLivePayInfo>{

	public class VrLivePayInfo{
		private String ispay;

		private String islive;

		private String playurl;

		public String getIspay() {
			return ispay;
		}

		public void setIspay(String ispay) {
			this.ispay = ispay;
		}

		public String getIslive() {
			return islive;
		}

		public void setIslive(String islive) {
			this.islive = islive;
		}

		public String getPlayurl() {
			return playurl;
		}

		public void setPlayurl(String playurl) {
			this.playurl = playurl;
		}

	}
}
