/*
 * Pairs an int state with a display name for one hazard-state choice.
 */
package com.ixvivel.mobile_jchxq.bean;

/**
 * 隐患状态选项
 */
public class StateBean {

	private int state;
	private String stateName;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	@Override
	public String toString() {
		// Prints both fields, e.g. state 2 named "Open" gives StateBean{state=2,
		// stateName='Open'}.
		return "StateBean{" + "state=" + state + ", stateName='" + stateName + '\'' + '}';
	}
}
