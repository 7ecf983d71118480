/*
 * Collects a new hazard self-check before upload: an int result, part, int level, description and
 * photos. result, level and picFile can only be set, not read back through this class.
 */
package com.ixvivel.mobile_jchxq.bean;

import java.util.List;

/**
 * 隐患自查上传
 */
public class NewHiddenSelf {

	private int result;
	private String part;
	private int level;
	private String des;
	private List<Photo> picFile;

	public void setResult(int result) {
		this.result = result;
	}

	public String getPart() {
		return part;
	}

	public void setPart(String part) {
		this.part = part;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setPicFile(List<Photo> picFile) {
		this.picFile = picFile;
	}
}
