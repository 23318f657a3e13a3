/*
 * Read-only row with no setters, so its values are filled from outside. vid and id are separate
 * keys. at and livestate are ints, so a field that was never set reads as 0 instead of null.
 */
package com.v1.vr.entity;

/**
 * One video in a list; a live entry also carries id, backvid and livestate.
 */
public class Video {

	private String vid;
	private String id;
	private String backvid;
	private int at;
	/**
	 * Live entries only; 0 when the reply left it out.
	 */
	private int livestate;
	private String title;
	private String sub_title;
	private String pic;
	private String mark;
	private String url;

	public String getVid() {
		return vid;
	}

	public String getId() {
		return id;
	}

	public String getBackvid() {
		return backvid;
	}

	public int getAt() {
		return at;
	}

	public int getLivestate() {
		return livestate;
	}

	public String getTitle() {
		return title;
	}

	public String getSub_title() {
		return sub_title;
	}

	public String getPic() {
		return pic;
	}

	public String getMark() {
		return mark;
	}

	public String getUrl() {
		return url;
	}
}
