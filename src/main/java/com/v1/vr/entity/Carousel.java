package com.v1.vr.entity;

/**
 * One carousel (banner) item; at selects where a tap leads.
 */
public class Carousel {

	private String tid;
	/**
	 * An int here, while FocusBean carries the same at key as text.
	 */
	private int at;
	private String title;
	private String url;
	private String pic;

	public String getTid() {
		return tid;
	}

	public int getAt() {
		return at;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getPic() {
		return pic;
	}
}
