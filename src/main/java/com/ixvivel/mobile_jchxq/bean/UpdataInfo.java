/*
 * Plain holder for version update data: the app package's version, download URL and size, the
 * matching version, URL and size for the database, and two descriptive texts. It has no logic
 * beyond getters, setters and toString, and no field is given a starting value.
 */
package com.ixvivel.mobile_jchxq.bean;

/**
 * 版本更新信息
 */
public class UpdataInfo {

	private String version; // 版本号
	private String url; // apk下载地址
	private String description; // 更新描述
	private String dburl; // 数据库下载地址
	private String updateDetails; // 更新详情
	/**
	 * Like dbsize, this is a long that stays 0 until it is set; the string fields stay null.
	 */
	private long appSize; //App更新包大小
	private String dbversion; // 数据库版本号
	private long dbsize; //数据库更新包大小

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDburl() {
		return dburl;
	}

	public void setDburl(String dburl) {
		this.dburl = dburl;
	}

	public String getUpdateDetails() {
		return updateDetails;
	}

	public void setUpdateDetails(String updateDetails) {
		this.updateDetails = updateDetails;
	}

	public long getAppSize() {
		return appSize;
	}

	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}

	public String getDbversion() {
		return dbversion;
	}

	public void setDbversion(String dbversion) {
		this.dbversion = dbversion;
	}

	public long getDbsize() {
		return dbsize;
	}

	public void setDbsize(long dbsize) {
		this.dbsize = dbsize;
	}

	@Override
	public String toString() {
		// Lists all eight fields; an unset string field prints as the text null, and an unset size
		// prints as 0.
		return "UpdataInfo{" +
				"version='" + version + '\'' +
				", url='" + url + '\'' +
				", description='" + description + '\'' +
				", dburl='" + dburl + '\'' +
				", updateDetails='" + updateDetails + '\'' +
				", appSize=" + appSize +
				", dbversion='" + dbversion + '\'' +
				", dbsize=" + dbsize +
				'}';
	}
}
