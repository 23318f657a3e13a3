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
		private String forceUpdate;

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getForceUpdate() {
			return forceUpdate;
		}

		public void setForceUpdate(String forceUpdate) {
			this.forceUpdate = forceUpdate;
		}
	}
}
