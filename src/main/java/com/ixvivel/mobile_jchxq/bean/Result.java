/*
 * Pairs an int value with a display name for one self-check result choice.
 */
package com.ixvivel.mobile_jchxq.bean;

/**
 * 自查结果选项
 */
public class Result {

	private int value;
	private String name;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
