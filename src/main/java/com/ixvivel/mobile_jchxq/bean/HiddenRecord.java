/*
 * Groups hazard inspection records under one date string. Each item carries a record id, unit,
 * checker, creation date, content, and int level and state.
 */
package com.ixvivel.mobile_jchxq.bean;

import java.util.List;

/**
 * 隐患检查记录（按日期分组）
 */
public class HiddenRecord {

	private String date;
	/**
	 * records stays null until it is filled; it is never given a default list.
	 */
	private List<HiddenRecordItem> records;

	public String getDate() {
		return date;
	}

	public List<HiddenRecordItem> getRecords() {
		return records;
	}

	/**
	 * Declared static, so items exist without an enclosing HiddenRecord instance.
	 */
	public static class HiddenRecordItem {

		private String recordId;
		private String unitName;
		private String checker;
		private String createDate;
		private String content;
		private int level;
		private int state;

		public String getRecordId() {
			return recordId;
		}

		public String getUnitName() {
			return unitName;
		}

		public String getChecker() {
			return checker;
		}

		public String getCreateDate() {
			return createDate;
		}

		public String getContent() {
			return content;
		}

		public int getLevel() {
			return level;
		}

		public int getState() {
			return state;
		}
	}
}
