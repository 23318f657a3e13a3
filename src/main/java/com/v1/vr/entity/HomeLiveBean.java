/*
 * Holds one page of the live home. HomeLiveBody pairs FocusBean banners with LiveInfo rows and the
 * paging counters.
 */
package com.v1.vr.entity;

import java.util.ArrayList;

/**
 * One page of the live home: banners and lives.
 */
public class HomeLiveBean extends BaseEntity<HomeLiveBean.HomeLiveBody> {

	public class HomeLiveBody {

		/**
		 * Both lists are declared as ArrayList, so callers get the concrete list type without
		 * casting.
		 */
		private ArrayList<FocusBean> focusList;
		private ArrayList<LiveInfo> liveList;
		private int page;
		private int pageNum;

		public ArrayList<FocusBean> getFocusList() {
			return focusList;
		}

		public ArrayList<LiveInfo> getLiveList() {
			return liveList;
		}

		public int getPage() {
			return page;
		}

		public int getPageNum() {
			return pageNum;
		}
	}
}
