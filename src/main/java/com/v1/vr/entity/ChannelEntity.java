/*
 * Holds the home channel list as Channel rows under the shared envelope's body, in the order Gson
 * reads them.
 */
package com.v1.vr.entity;

import java.util.List;

/**
 * Response listing the home channels.
 */
public class ChannelEntity extends BaseEntity<ChannelEntity.ChannelData> {

	public class ChannelData {

		private List<Channel> data;

		public List<Channel> getData() {
			return data;
		}
	}
}
