/*
 * Holds one task together with how it was carried out: record id, dates, title, content, part and
 * initiator for the task, and performer, description, picture URL and date for its execution.
 */
package com.ixvivel.mobile_jchxq.bean;

/**
 * 任务及执行详情
 */
public class TaskDetail {

	private String recordId;
	private String createDate;
	private String finishDate;
	private String title;
	private String content;
	private String part;
	private String initiator;
	/**
	 * state is a plain int whose values this class does not interpret.
	 */
	private int state;
	private String performer;
	private String performDes;
	/**
	 * picUrl is one string; this class does not split or check it.
	 */
	private String picUrl;
	private String performDate;

	public String getRecordId() {
		return recordId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getFinishDate() {
		return finishDate;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPart() {
		return part;
	}

	public String getInitiator() {
		return initiator;
	}

	public int getState() {
		return state;
	}

	public String getPerformer() {
		return performer;
	}

	public String getPerformDes() {
		return performDes;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getPerformDate() {
		return performDate;
	}
}
