/*
 * Read-only profile holder where every field has only a getter. sex is an int, so it reads 0 when
 * never set, while the strings stay null.
 */
package com.v1.vr.entity;

/**
 * WeChat's user info answer.
 */
public class WXUserInfoBean {

	private String openid;
	private String nickname;
	private int sex;
	private String province;
	private String city;
	private String country;
	private String headimgurl;

	public String getOpenid() {
		return openid;
	}

	public String getNickname() {
		return nickname;
	}

	public int getSex() {
		return sex;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
