/*
 * Lists the rewards given in a live. BodyEntity holds RewradMessageItem rows, each with an id, an
 * amount as text and a RewardUser giving the giver's avatar and nickname.
 */
package com.v1.vr.entity;

import java.util.List;

/**
 * Rewards given in a live, newest first.
 */
public class RewradMessage extends BaseEntity<RewradMessage.BodyEntity> {

	public class BodyEntity {

		private List<RewradMessageItem> list;

		public List<RewradMessageItem> getList() {
			return list;
		}

		public class RewradMessageItem {

			private String rewardId;
			private String amount;
			/**
			 * user is a nested object, so it is null when the key is missing.
			 */
			private RewardUser user;

			public String getRewardId() {
				return rewardId;
			}

			public String getAmount() {
				return amount;
			}

			public RewardUser getUser() {
				return user;
			}
		}

		public class RewardUser {

			private String headpic;
			private String nickname;

			public String getHeadpic() {
				return headpic;
			}

			public String getNickname() {
				return nickname;
			}
		}
	}
}
