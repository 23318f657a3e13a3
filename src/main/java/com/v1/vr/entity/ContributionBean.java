/*
 * Holds one entry of a contribution list: a user's nickname, head picture, coin amount and level
 * fields, all strings with plain getters and setters and no validation.
 */
package com.v1.vr.entity;

public class ContributionBean {

	private String nickname;
	private String headpic;
	private String llCoin;

	/**
	 * Flags and levels are strings, so any numeric comparison needs parsing by the caller; an
	 * unset field reads as null.
	 */
	private String isToastmaster;
	private String level;
	private String levelToastmaster;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getLlCoin() {
		return llCoin;
	}

	public void setLlCoin(String llCoin) {
		this.llCoin = llCoin;
	}

	public String getIsToastmaster() {
		return isToastmaster;
	}

	public void setIsToastmaster(String isToastmaster) {
		this.isToastmaster = isToastmaster;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLevelToastmaster() {
		return levelToastmaster;
	}

	public void setLevelToastmaster(String levelToastmaster) {
		this.levelToastmaster = levelToastmaster;
	}
}
