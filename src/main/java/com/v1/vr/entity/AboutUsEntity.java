package com.v1.vr.entity;

import java.util.List;

/**
 * Response for the about-us page: a list of contact rows.
 */
public class AboutUsEntity extends BaseEntity<AboutUsEntity.UsBody> {

	public class UsBody {

		/**
		 * Null, not empty, when the response has no list key.
		 */
		private List<UsItem> list;

		public List<UsItem> getList() {
			return list;
		}

		/**
		 * One contact row; action "1" means the contact is a phone number to dial.
		 */
		public class UsItem {

			private String title;
			private String contact;
			/**
			 * Compare as "1".equals(action), since a missing key leaves action null.
			 */
			private String action;

			public String getTitle() {
				return title;
			}

			public String getContact() {
				return contact;
			}

			public String getAction() {
				return action;
			}
		}
	}
}
