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
	private String panorama_pic;
	private String headpic;
	private String nickname;
	private String onlinemember;
	private String liveTime;
	private int livestate;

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

	public int getAt() {
		return at;
	}

	public void setAt(int at) {
		this.at = at;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBackvid() {
		return backvid;
	}

	public void setBackvid(String backvid) {
		this.backvid = backvid;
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

	public String getPanorama_pic() {
		return panorama_pic;
	}

	public void setPanorama_pic(String panorama_pic) {
		this.panorama_pic = panorama_pic;
	}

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

	public String getOnlinemember() {
		return onlinemember;
	}

	public void setOnlinemember(String onlinemember) {
		this.onlinemember = onlinemember;
	}

	public String getLiveTime() {
		return liveTime;
	}

	public void setLiveTime(String liveTime) {
		this.liveTime = liveTime;
	}

	public int getLivestate() {
		return livestate;
	}

	public void setLivestate(int livestate) {
		this.livestate = livestate;
	}
}
