/*
 * Describes a live's task wall. TaskBody holds TaskItem rows, each with a gift logo, name, brief,
 * completion flag, progress value, target value and a list of TUser rows naming users with a count
 * each.
 */
package com.v1.vr.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The task wall of a live.
 */
public class TaskWallEntity extends BaseEntity<TaskWallEntity.TaskBody> {

	public class TaskBody {

		private List<TaskItem> tasks;

		public List<TaskItem> getTasks() {
			return tasks;
		}

		public class TaskItem {

			private String giftLogo;
			private String taskName;
			private String taskBrief;
			/**
			 * isCompleted is text, so any test compares strings rather than booleans.
			 */
			private String isCompleted;
			/**
			 * Both values are text; for example, a progress of "3" out of "10" must be parsed
			 * before dividing to get 0.3.
			 */
			private String completeValue;
			private String taskValue;
			private ArrayList<TUser> userList;

			public String getGiftLogo() {
				return giftLogo;
			}

			public String getTaskName() {
				return taskName;
			}

			public String getTaskBrief() {
				return taskBrief;
			}

			public String getIsCompleted() {
				return isCompleted;
			}

			public String getCompleteValue() {
				return completeValue;
			}

			public String getTaskValue() {
				return taskValue;
			}

			public ArrayList<TUser> getUserList() {
				return userList;
			}
		}

		/**
		 * TUser is an inner class of TaskBody, not of TaskItem, although only TaskItem holds a
		 * list of them.
		 */
		public class TUser {

			private String headpic;
			private String nickname;
			private String count;

			public String getHeadpic() {
				return headpic;
			}

			public String getNickname() {
				return nickname;
			}

			public String getCount() {
				return count;
			}
		}
	}
}
