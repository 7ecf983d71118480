/*
 * Holds one task as received by a lower-level unit: record id, dates, title, initiator, content,
 * int state and part. It is Serializable, so it can be passed by Java serialization.
 */
package com.ixvivel.mobile_jchxq.bean;

import java.io.Serializable;

/**
 * 下级单位收到的任务
 */
public class TaskFb implements Serializable {

	private String recordId;
	/**
	 * createDate can be set but has no getter, so it cannot be read back through this class.
	 */
	private String createDate;
	private String title;
	private String initiator;
	private String finishDate;
	private String content;
	/**
	 * state is a plain int that callers may change through setState; no range is checked.
	 */
	private int state;
	private String part;

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInitiator() {
		return initiator;
	}

	public void setInitiator(String initiator) {
		this.initiator = initiator;
	}

	public String getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(String finishDate) {
		this.finishDate = finishDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getPart() {
		return part;
	}

	public void setPart(String part) {
		this.part = part;
	}
}
