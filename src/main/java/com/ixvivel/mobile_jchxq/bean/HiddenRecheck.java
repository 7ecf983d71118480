/*
 * Holds one hazard review's time, opinion, photo and conclusion as strings, each with a plain
 * getter and setter; all start null.
 */
package com.ixvivel.mobile_jchxq.bean;

public class HiddenRecheck {

	/**
	 * 复查时间
	 */
	private String createDate;
	/**
	 * 复查意见
	 */
	private String reviewDes;
	/**
	 * 复查照片
	 */
	private String reviewPicUrl;
	/**
	 * 复查结论
	 */
	private String judgeReason;

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getReviewDes() {
		return reviewDes;
	}

	public void setReviewDes(String reviewDes) {
		this.reviewDes = reviewDes;
	}

	/**
	 * The photo is kept as a single string; DataInit.getPhotoList can split a comma-separated url
	 * string into Photo objects.
	 */
	public String getReviewPicUrl() {
		return reviewPicUrl;
	}

	public void setReviewPicUrl(String reviewPicUrl) {
		this.reviewPicUrl = reviewPicUrl;
	}

	public String getJudgeReason() {
		return judgeReason;
	}

	public void setJudgeReason(String judgeReason) {
		this.judgeReason = judgeReason;
	}

}
