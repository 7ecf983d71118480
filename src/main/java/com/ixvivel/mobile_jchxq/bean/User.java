/*
 * Plain holder for the signed-in user: session token, identity, display data, and three integer
 * codes for unit type, user type and work state. The class does not read or check any of these
 * values. Unset strings are null and unset codes are 0.
 */
package com.ixvivel.mobile_jchxq.bean;

/**
 * 用户实体类
 */
public class User {

	private String token;
	private String userId;
	private String displayName;
	private String unitName;
	private String headerUrl;
	private String position;
	/**
	 * These int codes default to 0 when never set, so 0 cannot be told apart from a missing value.
	 */
	private int unitType;
	private int userType;
	private int workState;

	/**
	 * workState has its own accessors but is not part of toString below.
	 */
	public int getWorkState() {
		return workState;
	}

	public void setWorkState(int workState) {
		this.workState = workState;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getHeaderUrl() {
		return headerUrl;
	}

	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getUnitType() {
		return unitType;
	}

	public void setUnitType(int unitType) {
		this.unitType = unitType;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	@Override
	public String toString() {
		// Includes every field except workState, with string values quoted and null strings
		// printed as null.
		return "User{" +
				"token='" + token + '\'' +
				", userId='" + userId + '\'' +
				", displayName='" + displayName + '\'' +
				", unitName='" + unitName + '\'' +
				", headerUrl='" + headerUrl + '\'' +
				", position='" + position + '\'' +
				", unitType=" + unitType +
				", userType=" + userType +
				'}';
	}


}
