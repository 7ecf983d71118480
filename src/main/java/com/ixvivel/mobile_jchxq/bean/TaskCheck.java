/*
 * Holds one task check: the record id, a performance description and the attached photos. Every
 * field starts as an empty string or an empty list, so each getter returns a non-null value until
 * a setter is given null.
 */
package com.ixvivel.mobile_jchxq.bean;

import java.util.ArrayList;
import java.util.List;

public class TaskCheck {

	private String recordId = "";
	private String performDes = "";
	private List<Photo> picFile = new ArrayList<Photo>();

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getPerformDes() {
		return performDes;
	}

	public void setPerformDes(String performDes) {
		this.performDes = performDes;
	}

	public List<Photo> getPicFile() {
		return picFile;
	}

	/**
	 * Stores the caller's list object itself, so later changes the caller makes to that list show
	 * up here.
	 */
	public void setPicFile(List<Photo> picFile) {
		this.picFile = picFile;
	}
}
