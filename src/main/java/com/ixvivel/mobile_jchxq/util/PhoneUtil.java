/*
 * Static helpers that read device and app facts from Android system services and settings, plus a
 * screen-width lookup and window dimming. Most lookups fall back to an empty string when a
 * service, connection or value is missing.
 */
package com.ixvivel.mobile_jchxq.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 手机信息相关
 */
public class PhoneUtil {

    /**
     * 网络是否可用
     */
    public static boolean checkNetInfo(Context context) {
        // The connectivity service is fetched through ContextUtil.getContext here, unlike
        // getNetWork, which uses the passed context directly.
        ConnectivityManager cm = (ConnectivityManager) ContextUtil.getContext(context)
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and no active network both count as offline; a network that exists but is
        // still connecting also gives false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 品牌 型号
     */
    public static String getBrandModel() {
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * 版本名
     */
    public static String getVerName(Context context) {
        try {
            // Flag 0 asks for no extra package details, since only versionName is read.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            // Any lookup failure, such as an unknown package name, yields an empty string instead
            // of an exception.
            return "";
        }
    }

    /**
     * 网络类型：WIFI、MOBILE等
     */
    public static String getNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || info.getTypeName() == null) {
            return "";
        }
        // The type name is the platform's label, for example WIFI or MOBILE.
        return info.getTypeName();
    }

    public static String getMac(Context context) {
        // The Wi-Fi service is looked up on the application context.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null || info.getMacAddress() == null) {
            return "";
        }
        return info.getMacAddress();
    }

    /**
     * 系统版本
     */
    public static String getPhoneVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /**
     * 设备唯一标识(ANDROID_ID)，不需要权限
     */
    public static String getDeviceID(Context context) {
        // A null result from the settings provider is reported as an empty string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 设置窗口背景透明度(弹出popupWindow时变暗)
     */
    public static void setBackgroundAlpha(Context context, float alpha) {
        // Only an Activity has a window to change here; any other context is ignored without
        // error.
        if (!(context instanceof Activity)) {
            return;
        }
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        // 1.0f is fully opaque; a value such as 0.5f makes the whole window half transparent, and
        // calling again with 1.0f restores it.
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }
}
