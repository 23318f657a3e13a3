/*
 * Holds one page of the live list. LiveBody carries LiveInfo rows and pageNum, and has no field
 * for the current page.
 */
package com.v1.vr.entity;

import java.util.List;

/**
 * One page of the live list.
 */
public class LiveEntity extends BaseEntity<LiveEntity.LiveBody> {

	public class LiveBody {

		private List<LiveInfo> data;
		private int pageNum;

		public List<LiveInfo> getData() {
			return data;
		}

		public int getPageNum() {
			return pageNum;
		}
	}
}
