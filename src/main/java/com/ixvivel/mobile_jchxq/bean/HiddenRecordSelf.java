/*
 * Groups hazard self-check items under one date string. Each item holds a creation date, int
 * result, part, int level, description and picture URL.
 */
package com.ixvivel.mobile_jchxq.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 隐患自查记录（按日期分组）
 */
public class HiddenRecordSelf {

	private String date;
	private List<HiddenRecordItemSelf> records;

	public String getDate() {
		return date;
	}

	public List<HiddenRecordItemSelf> getRecords() {
		return records;
	}

	/**
	 * Only the inner item implements Serializable; the outer group does not, so single items can
	 * be passed by Java serialization but whole groups cannot.
	 */
	public static class HiddenRecordItemSelf implements Serializable {

		private String createDate;
		private int result;
		private String part;
		private int level;
		private String des;
		private String picUrl;

		public String getCreateDate() {
			return createDate;
		}

		public int getResult() {
			return result;
		}

		public String getPart() {
			return part;
		}

		public int getLevel() {
			return level;
		}

		public String getDes() {
			return des;
		}

		public String getPicUrl() {
			return picUrl;
		}
	}
}
