/*
 * Holds how one unit carried out a task: int state, performer, description, picture URL and
 * perform date, all settable. It is Serializable, so it can be passed by Java serialization.
 */
package com.ixvivel.mobile_jchxq.bean;

import java.io.Serializable;

/**
 * 单位任务执行情况
 */
public class TaskRecordItem implements Serializable {

	private int state;
	private String performer;
	private String performDes;
	private String picUrl;
	private String performDate;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getPerformer() {
		return performer;
	}

	public void setPerformer(String performer) {
		this.performer = performer;
	}

	public String getPerformDes() {
		return performDes;
	}

	public void setPerformDes(String performDes) {
		this.performDes = performDes;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPerformDate() {
		return performDate;
	}

	public void setPerformDate(String performDate) {
		this.performDate = performDate;
	}
}
