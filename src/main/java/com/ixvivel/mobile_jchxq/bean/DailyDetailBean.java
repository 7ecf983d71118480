/*
 * Holds the detail of one daily-management record: unit, uploader and creation date, two integer
 * type codes, and four URL strings for talk, technology, check and approval material.
 */
package com.ixvivel.mobile_jchxq.bean;

/**
 * 日常管理记录详情
 */
public class DailyDetailBean {

	private int code;
	private String msg;
	/**
	 * data is a single object rather than a list, and it stays null until it is filled.
	 */
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {

		private String unitName;
		private String uploader;
		private String createDate;
		/**
		 * manageType and recordType are plain ints; this class gives no meaning to their values.
		 */
		private int manageType;
		private int recordType;
		private String talkUrl;
		private String technologyUrl;
		private String checkUrl;
		private String approvalUrl;

		public String getUnitName() {
			return unitName;
		}

		public String getUploader() {
			return uploader;
		}

		public String getCreateDate() {
			return createDate;
		}

		public int getManageType() {
			return manageType;
		}

		public int getRecordType() {
			return recordType;
		}

		public String getTalkUrl() {
			return talkUrl;
		}

		public String getTechnologyUrl() {
			return technologyUrl;
		}

		public String getCheckUrl() {
			return checkUrl;
		}

		public String getApprovalUrl() {
			return approvalUrl;
		}
	}
}
