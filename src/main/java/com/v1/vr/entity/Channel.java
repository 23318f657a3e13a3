package com.v1.vr.entity;

/**
 * One home channel tab; cid "-1" is the live channel.
 */
public class Channel {

	private String cid;
	private String name;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
