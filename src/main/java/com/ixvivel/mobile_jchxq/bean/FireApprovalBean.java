/*
 * Holds a list of hot-work approval entries, each with record id, creation date, unit name, fire
 * user, address and an int level.
 */
package com.ixvivel.mobile_jchxq.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 动火审批列表
 */
public class FireApprovalBean {

	private int code;
	private String msg;
	/**
	 * Starts as an empty list, so callers can iterate getData without a null check when nothing
	 * was filled.
	 */
	private List<DataBean> data = new ArrayList<>();

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {

		private String recordId;
		private String createDate;
		private String unitName;
		private String useFire;
		private String address;
		private int level;

		public String getRecordId() {
			return recordId;
		}

		public String getCreateDate() {
			return createDate;
		}

		public String getUnitName() {
			return unitName;
		}

		public String getUseFire() {
			return useFire;
		}

		public String getAddress() {
			return address;
		}

		public int getLevel() {
			return level;
		}
	}
}
