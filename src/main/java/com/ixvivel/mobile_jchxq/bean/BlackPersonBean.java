/*
 * Holds a blacklist response: a code, a message and a list of entries. Each entry carries a record
 * id, display name, unit name, description, checker and an int count. Only getters exist, and only
 * the data list is readable at the top level.
 */
package com.ixvivel.mobile_jchxq.bean;

import java.util.List;

/**
 * 黑名单
 */
public class BlackPersonBean {

	private int code;
	private String msg;
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {

		private String recordId;
		private String displayName;
		private String unitName;
		private String des;
		private String checker;
		private int count;

		public String getRecordId() {
			return recordId;
		}

		public String getDisplayName() {
			return displayName;
		}

		public String getUnitName() {
			return unitName;
		}

		public String getDes() {
			return des;
		}

		public String getChecker() {
			return checker;
		}

		public int getCount() {
			return count;
		}
	}
}
