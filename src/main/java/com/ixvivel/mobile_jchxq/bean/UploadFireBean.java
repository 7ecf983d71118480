/*
 * Collects a hot-work request before upload: address, fire user, fire watcher, int level and
 * photos. All of it lives in the static DataBean, whose fields can only be set; the outer class
 * declares no fields.
 */
package com.ixvivel.mobile_jchxq.bean;

import java.util.List;

/**
 * 动火审批上传
 */
public class UploadFireBean {

	public static class DataBean {

		private String address;
		private String useFire;
		private String seeFire;
		private int level;
		private List<Photo> picFile;

		public void setAddress(String address) {
			this.address = address;
		}

		public void setUseFire(String useFire) {
			this.useFire = useFire;
		}

		public void setSeeFire(String seeFire) {
			this.seeFire = seeFire;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public void setPicFile(List<Photo> picFile) {
			this.picFile = picFile;
		}
	}
}
