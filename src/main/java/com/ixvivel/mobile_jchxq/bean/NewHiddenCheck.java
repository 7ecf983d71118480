/*
 * Collects the fields of a new hazard inspection before upload: part, item, content, level,
 * description, unit, responsible ids, time limit, place, request and photos. unitId, place and
 * picFile have setters but no getters, so they are written here and cannot be read back through
 * this class.
 */
package com.ixvivel.mobile_jchxq.bean;

import java.util.List;

/**
 * 隐患检查上传
 */
public class NewHiddenCheck {

	private String part;
	private String itemId;
	private String content;
	/**
	 * level is a plain int; the range of allowed values is not checked here.
	 */
	private int level;
	private String des;
	private String unitId;
	private String responseId;// 责任人id，逗号分隔
	private String timeLimit;
	private String place;
	private String request;
	/**
	 * Holds the Photo list by reference, so changes made to that list after setPicFile are seen
	 * here.
	 */
	private List<Photo> picFile;

	public String getPart() {
		return part;
	}

	public void setPart(String part) {
		this.part = part;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getLevel() {
		return level;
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

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getResponseId() {
		return responseId;
	}

	public void setResponseId(String responseId) {
		this.responseId = responseId;
	}

	public String getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(String timeLimit) {
		this.timeLimit = timeLimit;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	/**
	 * No copy is made; the caller's list is stored as is.
	 */
	public void setPicFile(List<Photo> picFile) {
		this.picFile = picFile;
	}
}
