/*
 * Generic holder for a parsed download reply: payload Data, message Msg, status Code.
 */
package com.ixvivel.mobile_jchxq.bean;

/**
 * @description:用于下载数据时的Gson解析的公共实体类
 * 
 */
public class GsonObjModel<T> {

	public T Data;

	public String Msg;

	public int Code;

}
