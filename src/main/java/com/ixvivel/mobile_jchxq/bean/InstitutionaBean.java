/*
 * Holds a list of rules or policy documents, each a name with a download URL.
 */
package com.ixvivel.mobile_jchxq.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 制度管理
 */
public class InstitutionaBean {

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

		private String name;
		private String downloadUrl;

		public String getName() {
			return name;
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}
	}
}
