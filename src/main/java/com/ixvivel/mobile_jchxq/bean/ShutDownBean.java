/*
 * Holds a work-stoppage response whose data carries three int flags (enable, rework, isReview) and
 * a list of ShutDownRecord entries. Each record has start and end dates, description, reviewer,
 * applicant, unit and int state. Its dates and description can also be set, and it is Serializable
 * so a single record can be passed by Java serialization.
 */
package com.ixvivel.mobile_jchxq.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 停工记录
 */
public class ShutDownBean {

	private int code;
	private String msg;
	/**
	 * data is a single object, null until filled.
	 */
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {

		/**
		 * enable, rework and isReview are plain ints whose values this class does not interpret.
		 */
		private int enable;
		private int rework;
		private int isReview;
		/**
		 * Starts as an empty list, so getRecords returns a list even when no records were filled
		 * in.
		 */
		private List<ShutDownRecord> records = new ArrayList<>();

		public int getEnable() {
			return enable;
		}

		public int getRework() {
			return rework;
		}

		public int getIsReview() {
			return isReview;
		}

		public List<ShutDownRecord> getRecords() {
			return records;
		}
	}

	/**
	 * Declared static, so records can be created and passed around without a ShutDownBean
	 * instance.
	 */
	public static class ShutDownRecord implements Serializable {

		private String recordId;
		private String startDate;
		private String endDate;
		private String des;
		private String reviewer;
		private String from;// 申请人
		private String unitName;
		private int state;

		public String getRecordId() {
			return recordId;
		}

		public String getStartDate() {
			return startDate;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		public String getEndDate() {
			return endDate;
		}

		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}

		public String getDes() {
			return des;
		}

		public void setDes(String des) {
			this.des = des;
		}

		public String getReviewer() {
			return reviewer;
		}

		public String getFrom() {
			return from;
		}

		public String getUnitName() {
			return unitName;
		}

		public int getState() {
			return state;
		}
	}
}
