package com.v1.vr.entity;

import java.util.ArrayList;

/**
 * One page of the live home: banners and lives.
 */
public class HomeLiveBean extends BaseEntity<HomeLiveBean.HomeLiveBody> {

	public class HomeLiveBody {

		private ArrayList<FocusBean> focusList;
		private ArrayList<LiveInfo> liveList;
		private int page;
		private int pageNum;

		public ArrayList<FocusBean> getFocusList() {
			return focusList;
		}

		public void setFocusList(ArrayList<FocusBean> focusList) {
			this.focusList = focusList;
		}

		public ArrayList<LiveInfo> getLiveList() {
			return liveList;
		}

		public void setLiveList(ArrayList<LiveInfo> liveList) {
			this.liveList = liveList;
		}

		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public int getPageNum() {
			return pageNum;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}
}
