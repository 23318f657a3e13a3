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

		public void setTasks(List<TaskItem> tasks) {
			this.tasks = tasks;
		}

		public class TaskItem {

			private String giftLogo;
			private String taskName;
			private String taskBrief;
			private String isCompleted;
			private String completeValue;
			private String taskValue;
			private ArrayList<TUser> userList;

			public String getGiftLogo() {
				return giftLogo;
			}

			public void setGiftLogo(String giftLogo) {
				this.giftLogo = giftLogo;
			}

			public String getTaskName() {
				return taskName;
			}

			public void setTaskName(String taskName) {
				this.taskName = taskName;
			}

			public String getTaskBrief() {
				return taskBrief;
			}

			public void setTaskBrief(String taskBrief) {
				this.taskBrief = taskBrief;
			}

			public String getIsCompleted() {
				return isCompleted;
			}

			public void setIsCompleted(String isCompleted) {
				this.isCompleted = isCompleted;
			}

			public String getCompleteValue() {
				return completeValue;
			}

			public void setCompleteValue(String completeValue) {
				this.completeValue = completeValue;
			}

			public String getTaskValue() {
				return taskValue;
			}

			public void setTaskValue(String taskValue) {
				this.taskValue = taskValue;
			}

			public ArrayList<TUser> getUserList() {
				return userList;
			}

			public void setUserList(ArrayList<TUser> userList) {
				this.userList = userList;
			}
		}

		public class TUser {

			private String headpic;
			private String nickname;
			private String count;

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

			public String getCount() {
				return count;
			}

			public void setCount(String count) {
				this.count = count;
			}
		}
	}
}
