/*
 * Holds one live as parsed from a list response, with getters only. livestate and at are ints,
 * while onlinemember and liveTime stay text.
 */
package com.v1.vr.entity;

/**
 * One live in a list; livestate is 0..3 and at selects where a tap leads.
 */
public class LiveInfo {

	private String id;
	private String title;
	private int at;
	private String url;
	private String backvid;
	private String coverpic;
	private String forecastpic;
	/**
	 * The field keeps the server's underscore key, because Gson matches field names to JSON keys.
	 */
	private String panorama_pic;
	private String headpic;
	private String nickname;
	/**
	 * onlinemember is text, so a member count must be parsed before any arithmetic.
	 */
	private String onlinemember;
	private String liveTime;
	private int livestate;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getAt() {
		return at;
	}

	public String getUrl() {
		return url;
	}

	public String getBackvid() {
		return backvid;
	}

	public String getCoverpic() {
		return coverpic;
	}

	public String getForecastpic() {
		return forecastpic;
	}

	public String getPanorama_pic() {
		return panorama_pic;
	}

	public String getHeadpic() {
		return headpic;
	}

	public String getNickname() {
		return nickname;
	}

	public String getOnlinemember() {
		return onlinemember;
	}

	public String getLiveTime() {
		return liveTime;
	}

	public int getLivestate() {
		return livestate;
	}
}
