/*
 * Holds recommended videos as VideoRecommendInfo rows, plus pageNum, under the shared envelope's
 * body.
 */
package com.v1.vr.entity;

import java.util.List;

/**
 * Videos recommended for a video.
 */
public class RecommendListEntity extends BaseEntity<RecommendListEntity.RecommendListBody> {

	public class RecommendListBody {

		private List<VideoRecommendInfo> data;
		private int pageNum;

		public List<VideoRecommendInfo> getData() {
			return data;
		}

		public int getPageNum() {
			return pageNum;
		}
	}
}
