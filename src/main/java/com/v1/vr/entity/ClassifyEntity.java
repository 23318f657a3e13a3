/*
 * Carries one page of a channel's Video rows, with the page number and pageNum, under the shared
 * envelope's body.
 */
package com.v1.vr.entity;

import java.util.List;

/**
 * One page of a channel's videos.
 */
public class ClassifyEntity extends BaseEntity<ClassifyEntity.ClassifyData> {

	public class ClassifyData {

		private List<Video> data;
		private int page;
		private int pageNum;

		public List<Video> getData() {
			return data;
		}

		public int getPage() {
			return page;
		}

		public int getPageNum() {
			return pageNum;
		}
	}
}
