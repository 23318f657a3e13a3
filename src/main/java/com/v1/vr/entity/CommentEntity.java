package com.v1.vr.entity;

import java.util.List;

/**
 * One page of comments; last_id is the cursor for the next page.
 */
public class CommentEntity extends BaseEntity<CommentEntity.CommentData> {

	public class CommentData {

		private List<CommentInfo> comments_list;
		/**
		 * Null when the key is absent.
		 */
		private String last_id;
		/**
		 * Above 2147483647 the total no longer fits an int and the parse fails.
		 */
		private int total;

		public List<CommentInfo> getComments_list() {
			return comments_list;
		}

		public String getLast_id() {
			return last_id;
		}

		public int getTotal() {
			return total;
		}
	}

	/**
	 * A comment; the reply fields are set when it answers another user.
	 */
	public class CommentInfo {

		private String id;
		private String avatar;
		private String nickname;
		private String reply_user_id;
		private String reply_nickname;
		/**
		 * String fields also take JSON numbers: Gson reads 1500000000 as the text "1500000000".
		 */
		private String time;	//unix时间戳
		private String content;

		public String getId() {
			return id;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getNickname() {
			return nickname;
		}

		public String getReply_user_id() {
			return reply_user_id;
		}

		public String getReply_nickname() {
			return reply_nickname;
		}

		public String getTime() {
			return time;
		}

		public String getContent() {
			return content;
		}
	}
}
