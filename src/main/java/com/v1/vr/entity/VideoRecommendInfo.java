/*
 * Read-only row for a related video. isvip and at are ints, so a missing field reads 0, which is
 * not the VIP-only value 1.
 */
package com.v1.vr.entity;

/**
 * A related or recommended video; isvip 1 means VIP only.
 */
public class VideoRecommendInfo {

	private String videoId;
	private String title;
	private String imgUrl;
	private int isvip;
	private int at;
	private String url;

	public String getVideoId() {
		return videoId;
	}

	public String getTitle() {
		return title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getIsvip() {
		return isvip;
	}

	public int getAt() {
		return at;
	}

	public String getUrl() {
		return url;
	}
}
