package com.v1.vr.entity;

import java.util.List;

/**
 * One page of comments; last_id is the cursor for the next page.
 */
public class CommentEntity extends BaseEntity<CommentEntity.CommentData> {

	public class CommentData {

		private List<CommentInfo> comments_list;
		private String last_id;
		private int total;

		public List<CommentInfo> getComments_list() {
			return comments_list;
		}

		public void setComments_list(List<CommentInfo> comments_list) {
			this.comments_list = comments_list;
		}

		public String getLast_id() {
			return last_id;
		}

		public void setLast_id(String last_id) {
			this.last_id = last_id;
		}

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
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
		private String time;	//unix时间戳
		private String content;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getReply_user_id() {
			return reply_user_id;
		}

		public void setReply_user_id(String reply_user_id) {
			this.reply_user_id = reply_user_id;
		}

		public String getReply_nickname() {
			return reply_nickname;
		}

		public void setReply_nickname(String reply_nickname) {
			this.reply_nickname = reply_nickname;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
