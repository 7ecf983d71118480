/*
 * Holds one day's list of daily reports, each with record id, creation date, uploader, unit name
 * and int state.
 */
package com.ixvivel.mobile_jchxq.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 日常管理某天上报列表
 */
public class ZbDailyDetailBean {

	private int code;
	private String msg;
	/**
	 * Starts empty, so getData returns a list before filling.
	 */
	private List<DataBean> data = new ArrayList<>();

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {

		private String recordId;
		private String createDate;
		private String uploader;
		private String unitName;
		private int state;

		public String getRecordId() {
			return recordId;
		}

		public String getCreateDate() {
			return createDate;
		}

		public String getUploader() {
			return uploader;
		}

		public String getUnitName() {
			return unitName;
		}

		public int getState() {
			return state;
		}
	}
}
