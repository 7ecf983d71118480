/*
 * Describes one image, shown from url or localPath, or uploaded as a string stream together with
 * an extension name. stream and extendName can only be set, not read back through this class.
 */
package com.ixvivel.mobile_jchxq.bean;

import java.io.Serializable;

/**
 * 图片实体类（显示与上传）
 */
public class Photo implements Serializable {

	private String url;// 网络地址
	private String localPath;// 本地路径
	private String stream;// 图片字符串
	private String extendName;// 扩展名

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setStream(String stream) {
		this.stream = stream;
	}

	public void setExtendName(String extendName) {
		this.extendName = extendName;
	}
}
