package com.v1.vr.entity;

/**
 * A named choice: a video's type, or an entry of a choice dialog.
 */
public class VideoType {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * This is the only setter, so code can relabel a choice; id always stays as it was filled from
	 * the reply.
	 */
	public void setName(String name) {
		this.name = name;
	}
}
