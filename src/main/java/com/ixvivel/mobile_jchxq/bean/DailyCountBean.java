/*
 * Holds daily statistics as a list of dated entries, each with records whose should, uploaded,
 * unUpload and timeOut values are kept as strings.
 */
package com.ixvivel.mobile_jchxq.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 日常管理每日统计
 */
public class DailyCountBean {

	private int code;
	private String msg;
	/**
	 * Starts as an empty list, so getData returns a list even when no data was filled in.
	 */
	private List<DataBean> data = new ArrayList<>();

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {

		private String date;
		private List<RecordsBean> records;

		public String getDate() {
			return date;
		}

		public List<RecordsBean> getRecords() {
			return records;
		}

		public static class RecordsBean {

			/**
			 * These counts are strings, so callers must parse them before doing arithmetic.
			 */
			private String should;
			private String uploaded;
			private String unUpload;
			private String timeOut;

			public String getShould() {
				return should;
			}

			public String getUploaded() {
				return uploaded;
			}

			public String getUnUpload() {
				return unUpload;
			}

			public String getTimeOut() {
				return timeOut;
			}
		}
	}
}
