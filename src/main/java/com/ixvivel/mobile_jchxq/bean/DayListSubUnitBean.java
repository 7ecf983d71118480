/*
 * Holds this unit's list of daily reports, each with a record id, creation date and int state. A
 * top-level workState sits beside the list rather than inside each entry.
 */
package com.ixvivel.mobile_jchxq.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本单位日常管理上报列表
 */
public class DayListSubUnitBean {

	private int code;
	private String msg;
	private int workState;
	/**
	 * Starts empty, so getData never returns null before filling.
	 */
	private List<DataBean> data = new ArrayList<>();

	public int getWorkState() {
		return workState;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {

		private String recordId;
		private String createDate;
		private int state;

		public String getRecordId() {
			return recordId;
		}

		public String getCreateDate() {
			return createDate;
		}

		public int getState() {
			return state;
		}
	}
}
