package com.v1.vr.entity;

/**
 * One partner; at selects where a tap leads.
 */
public class PartnerEntity {

	private String pid;
	private String name;
	private String logo;
	private String imgurl;
	private String desc;
	private String url;
	private int at;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getAt() {
		return at;
	}

	public void setAt(int at) {
		this.at = at;
	}
}
