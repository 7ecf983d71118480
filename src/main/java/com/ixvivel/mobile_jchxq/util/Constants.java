/*
 * Holds the logged-in user's session values as mutable static fields that the whole app reads
 * directly. Strings start empty and numbers at 0 until login fills them.
 */
package com.ixvivel.mobile_jchxq.util;

/**
 * 登录用户信息等全局变量，由MyApplication.initUser()赋值
 */
public class Constants {
    public static String TOKEN = "";
    public static String USER_ID = "";
    public static String DISPLAY_NAME = "";
    public static String UNIT_NAME = "";
    public static String HEADER_URL = "";
    public static String USER_NAME = "";
    public static String PASS_WORD = "";
    public static String POSITION = "";
    public static String DEVICEID = "";

    /**
     * PersonalFragment treats the values 0 and 1 as the units that review stop-work requests.
     */
    public static int UNIT_TYPE;
    public static int USER_TYPE;
    public static int WORKSTATE;
    public static boolean IS_REMEMBER_PSD;

    // 拷贝数据库总耗时
    public static long copyTime;
}
