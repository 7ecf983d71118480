/*
 * Pairs an int value with a display name for one level or area choice; both fields can be set.
 */
package com.ixvivel.mobile_jchxq.bean;

/**
 * 等级/区域选项
 */
public class Level {

	private int levelValue;
	private String levelName;

	public int getLevelValue() {
		return levelValue;
	}

	public void setLevelValue(int levelValue) {
		this.levelValue = levelValue;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}
}
