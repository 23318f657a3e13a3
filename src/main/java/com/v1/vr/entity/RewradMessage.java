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

		public void setList(List<RewradMessageItem> list) {
			this.list = list;
		}

		public class RewradMessageItem {

			private String rewardId;
			private String amount;
			private RewardUser user;

			public String getRewardId() {
				return rewardId;
			}

			public void setRewardId(String rewardId) {
				this.rewardId = rewardId;
			}

			public String getAmount() {
				return amount;
			}

			public void setAmount(String amount) {
				this.amount = amount;
			}

			public RewardUser getUser() {
				return user;
			}

			public void setUser(RewardUser user) {
				this.user = user;
			}
		}

		public class RewardUser {

			private String headpic;
			private String nickname;

			public String getHeadpic() {
				return headpic;
			}

			public void setHeadpic(String headpic) {
				this.headpic = headpic;
			}

			public String getNickname() {
				return nickname;
			}

			public void setNickname(String nickname) {
				this.nickname = nickname;
			}
		}
	}
}
