package com.v1.vr.entity;

/**
 * The user's level, and host level when the user is a host.
 */
public class UserLevelEntity extends BaseEntity<UserLevelEntity.UserLevel> {

	public class UserLevel {

		/**
		 * All three are strings from the reply, so callers compare their text rather than numbers.
		 */
		private String isToastmaster;
		private String level;
		private String levelToastmaster;

		public String getIsToastmaster() {
			return isToastmaster;
		}

		public String getLevel() {
			return level;
		}

		public String getLevelToastmaster() {
			return levelToastmaster;
		}
	}
}
