/*
 * Holds one unit with its name, code, pinyin spelling and sort letter for alphabetic grouping.
 */
package com.ixvivel.mobile_jchxq.bean;

/**
 * 按拼音排序的单位
 */
public class SortModel {

	private String name;
	private String code;
	private String pinyin;
	/**
	 * SelectSingleUnitAdapter reads the first char of this value for headers and sections, so it
	 * must be non-empty there.
	 */
	private String sortLetter;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getSortLetter() {
		return sortLetter;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}
}
