/*
 * Holds one hot-work approval in detail: address, fire user, fire watcher, int level and a picture
 * URL string, wrapped in a code and message.
 */
package com.ixvivel.mobile_jchxq.bean;

/**
 * 动火审批详情
 */
public class FireApprovalDetailBean {

	private int code;
	private String msg;
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {

		private String address;
		private String useFire;
		private String seeFire;
		private int level;
		private String picUrl;

		public String getAddress() {
			return address;
		}

		public String getUseFire() {
			return useFire;
		}

		public String getSeeFire() {
			return seeFire;
		}

		public int getLevel() {
			return level;
		}

		public String getPicUrl() {
			return picUrl;
		}
	}
}
