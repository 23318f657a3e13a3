/*
 * Holds one partner's id, name, pictures, description, link and an int at. All fields are
 * read-only after parsing.
 */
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

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}

	public int getAt() {
		return at;
	}
}
