package com.v1.vr.entity;

/**
 * One focus (banner) item of the home pages; at arrives as text here.
 */
public class FocusBean {

	private String tid;
	/**
	 * Compare as text, e.g. "1".equals(at). Carousel holds the same key as an int.
	 */
	private String at;
	private String title;
	private String url;
	private String pic;

	public String getTid() {
		return tid;
	}

	public String getAt() {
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
