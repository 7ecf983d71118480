/*
 * Holds one dispatched task: id, title, creation and finish dates, content and part, plus three
 * int counts of how far it has been completed. It is Serializable, so it can be passed by Java
 * serialization.
 */
package com.ixvivel.mobile_jchxq.bean;

import java.io.Serializable;

/**
 * 任务派发记录
 */
public class TaskRecord implements Serializable {

	private String recordId;
	private String title;
	private String createDate;
	private String finishDate;
	private String content;
	private String part;
	/**
	 * The three counts have getters only, so they can be read but not changed through this class.
	 */
	private int uploaded;// 已完成
	private int unUpload;// 未完成
	private int timeOut;// 超时完成

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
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

	public String getPart() {
		return part;
	}

	public void setPart(String part) {
		this.part = part;
	}

	public int getUploaded() {
		return uploaded;
	}

	public int getUnUpload() {
		return unUpload;
	}

	public int getTimeOut() {
		return timeOut;
	}
}
