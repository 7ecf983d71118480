/*
 * The upload form for one hazard review: record id, opinion text and photo list. All three start
 * non-null, as empty strings and an empty list.
 */
package com.ixvivel.mobile_jchxq.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 隐患复查上传数据类<br/>
 * 
 */
public class HiddenRecheckFb {
	private String recordId = "";// 记录id
	private String reviewDes = "";// 复查意见
	private List<Photo> reviewPic = new ArrayList<Photo>();// 复查照片


	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getReviewDes() {
		return reviewDes;
	}

	public void setReviewDes(String reviewDes) {
		this.reviewDes = reviewDes;
	}

	public List<Photo> getReviewPic() {
		return reviewPic;
	}

	public void setReviewPic(List<Photo> reviewPic) {
		this.reviewPic = reviewPic;
	}

	/**
	 * The photo list is printed through the list's own toString, so each Photo's own format
	 * applies.
	 */
	@Override
	public String toString() {
		return "HiddenRecheckFb{" + "recordId='" + recordId + '\''
				+ ", reviewDes='" + reviewDes + '\'' + ", reviewPic="
				+ reviewPic + '}';
	}
}
