/*
 * Reply holder whose BaseEntity body is an UpgradeInfo. Its five strings have getters only and
 * stay null until filled. forceUpdate is a String, so "1" must be matched as text.
 */
package com.v1.vr.entity;

/**
 * Latest app version; forceUpdate "1" makes the upgrade compulsory.
 */
public class UpgradeEntity extends BaseEntity<UpgradeEntity.UpgradeInfo> {

	public class UpgradeInfo {

		private String version;
		private String title;
		private String content;
		private String url;
		/**
		 * Text flag rather than a boolean; any value other than "1" leaves the upgrade optional.
		 */
		private String forceUpdate;

		public String getVersion() {
			return version;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getUrl() {
			return url;
		}

		public String getForceUpdate() {
			return forceUpdate;
		}
	}
}
