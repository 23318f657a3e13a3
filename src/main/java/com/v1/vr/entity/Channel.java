package com.v1.vr.entity;

/**
 * One home channel tab; cid "-1" is the live channel.
 */
public class Channel {

	/**
	 * A String, so test "-1".equals(cid), not ==.
	 */
	private String cid;
	private String name;

	public String getCid() {
		return cid;
	}

	public String getName() {
		return name;
	}
}
