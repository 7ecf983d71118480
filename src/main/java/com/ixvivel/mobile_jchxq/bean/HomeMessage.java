/*
 * Holds home-page data as two lists: messages, each pointing at a record and unit with content and
 * date, and badge counts. Both entry types carry moduleType, the only field they share.
 */
package com.ixvivel.mobile_jchxq.bean;

import java.util.List;

/**
 * 首页消息与角标
 */
public class HomeMessage {

	private List<MessageInfoBean> messageInfo;
	private List<BadgeInfoBean> badgeInfo;

	public List<MessageInfoBean> getMessageInfo() {
		return messageInfo;
	}

	public List<BadgeInfoBean> getBadgeInfo() {
		return badgeInfo;
	}

	public static class MessageInfoBean {

		private int moduleType;
		/**
		 * type is a plain int alongside moduleType; this class gives neither value a meaning.
		 */
		private int type;
		private String recordId;
		private String unitId;
		private String content;
		private String createDate;

		public int getModuleType() {
			return moduleType;
		}

		public int getType() {
			return type;
		}

		public String getRecordId() {
			return recordId;
		}

		public String getUnitId() {
			return unitId;
		}

		public String getContent() {
			return content;
		}

		public String getCreateDate() {
			return createDate;
		}
	}

	public static class BadgeInfoBean {

		/**
		 * One badge pairs a module code with its count.
		 */
		private int moduleType;
		private int count;

		public int getModuleType() {
			return moduleType;
		}

		public int getCount() {
			return count;
		}
	}
}
