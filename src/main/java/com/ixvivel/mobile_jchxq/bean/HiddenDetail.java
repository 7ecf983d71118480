/*
 * Holds the full detail of one hazard inspection: status flags and level as ints, and part, item,
 * content, description, responsible person, deadline, place, request, checker, picture URL and
 * unit as strings. It implements Serializable, so the whole object can be passed wherever Java
 * serialization is used.
 */
package com.ixvivel.mobile_jchxq.bean;

import java.io.Serializable;

/**
 * 隐患检查详情
 */
public class HiddenDetail implements Serializable {

	private int isCheck;// 1 已创建复查单
	/**
	 * isJudge, state and level are plain ints whose values this class does not interpret.
	 */
	private int isJudge;
	private int state;
	private int level;
	private String createDate;
	private String part;
	private String itemId;
	private String content;
	private String des;
	private String resoponseName;// 责任人
	private String timeLimit;
	private String place;
	private String request;
	private String checker;
	private String picUrl;
	private String unitName;

	public int getIsCheck() {
		return isCheck;
	}

	public int getIsJudge() {
		return isJudge;
	}

	public int getState() {
		return state;
	}

	public int getLevel() {
		return level;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getPart() {
		return part;
	}

	public String getItemId() {
		return itemId;
	}

	public String getContent() {
		return content;
	}

	public String getDes() {
		return des;
	}

	/**
	 * The getter keeps the field's spelling, so callers must use getResoponseName exactly.
	 */
	public String getResoponseName() {
		return resoponseName;
	}

	public String getTimeLimit() {
		return timeLimit;
	}

	public String getPlace() {
		return place;
	}

	public String getRequest() {
		return request;
	}

	public String getChecker() {
		return checker;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getUnitName() {
		return unitName;
	}
}
