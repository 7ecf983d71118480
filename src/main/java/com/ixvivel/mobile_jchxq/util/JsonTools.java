/*
 * Converts between objects and JSON with Gson. It handles single objects, objects wrapped under
 * one key, and JSON arrays mapped into typed bean lists. Each method builds its own Gson.
 */
package com.ixvivel.mobile_jchxq.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JsonTools {

	private static Gson gson=null;
	
	static {
		if (gson == null) {
			gson = new Gson();
		}
	}
	
	/**
	 * 将对象以key包装后转换成json格式
	 * 
	 * @param key
	 * @param o
	 * @return
	 */
	public static String toJsonString(String key, Object o) {
		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();
		// Example: key "list" with value [1,2] serialises as {"list":[1,2]}.
		map.put(key, o);
		return gson.toJson(map);
	}

	/**
	 * 将对象转换成json格式
	 * 
	 * @param o
	 * @return
	 */
	public static String toJsonString(Object o) {
		Gson gson = new Gson();
		return gson.toJson(o);
	}
	
	/**
	 * 针对javabean的情况
	 * @param jsonString
	 * @param beanClass
	 * @return
	 */
	public static <T> T  fromJson(String jsonString, Class<T> beanClass) {
		Gson gson = new Gson();
		return gson.fromJson(jsonString, beanClass);
	}
	
	
	/**
	 * jsonString----->  Json数组  ----拆成单个json对象  ----给bean  ----> bean集合
	 * @param jsonString
	 * @param beanClass
	 * @return
	 */
	public static <T> ArrayList<T> jsonToArrayList(String jsonString,Class<T> beanClass){
		//jsonArray ---- jsonObjects
		Type jsonType = new TypeToken<ArrayList<JsonObject>>() {}.getType();
        // jsonString must be a JSON array whose elements are all objects. Each element is then
        // mapped to beanClass on its own, and the list keeps the array's order.
        ArrayList<JsonObject> jsonObjects = new Gson().fromJson(jsonString, jsonType);
        ArrayList<T> beans = new ArrayList<T>();
        
        for (JsonObject jsonObject : jsonObjects) {
            T bean = new Gson().fromJson(jsonObject, beanClass);
            beans.add(bean);
        }
        return beans;
	}

}
