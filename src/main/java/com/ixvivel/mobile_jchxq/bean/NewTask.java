/*
 * Collects a new task before upload: title, target unit ids, finish date, content and part.
 */
package com.ixvivel.mobile_jchxq.bean;

/**
 * 新建任务上传
 */
public class NewTask {

	private String title;
	private String unitIds;// 单位id，逗号分隔
	private String finishDate;
	private String content;
	/**
	 * part has a setter but no getter, so it is written here and cannot be read back through this
	 * class.
	 */
	private String part;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUnitIds() {
		return unitIds;
	}

	public void setUnitIds(String unitIds) {
		this.unitIds = unitIds;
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

	public void setPart(String part) {
		this.part = part;
	}
}
