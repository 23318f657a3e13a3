/*
 * Read-only pair of access_token and openid; both have getters only and stay null until filled.
 */
package com.v1.vr.entity;

/**
 * WeChat's access token answer.
 */
public class WXLoginBean {

	private String access_token;
	private String openid;

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}
}
