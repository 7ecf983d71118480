/*
 * Runs once at process start to set up shared state. It seeds a default database version, starts
 * push and crash reporting, stores the device id and work path, and copies the bundled database.
 * It also loads the saved login fields from preferences into static Constants. Observer events
 * 10000 and 10001 run that same load again, so a login flow saves preferences first and then
 * notifies. Activities register in a weak list, and exit finishes each live one before it kills
 * the process.
 */
package com.ixvivel.mobile_jchxq.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.bugtags.library.Bugtags;
import com.bugtags.library.BugtagsOptions;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;
import com.ixvivel.mobile_jchxq.util.Constants;
import com.ixvivel.mobile_jchxq.util.FileUtil;
import com.ixvivel.mobile_jchxq.util.ObserverListener;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.PreferenceUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * @description: Application
 * 
 */
public class MyApplication extends Application {
    /**
     * Assigned at the start of onCreate, before any step there that reads it.
     */
    private static MyApplication instance;
    /**
     * Filled by addActivity and finished together by exit. Weakly held, so a destroyed activity
     * can be collected.
     */
    private List<WeakReference<Activity>> activityList = new LinkedList<WeakReference<Activity>>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //初始化数据库的版本
        if(TextUtils.isEmpty(PreferenceUtil.getInstance(instance).getString("key_db_version", ""))){
        	PreferenceUtil.getInstance(instance).putString("key_db_version", "4");
        }
        // 设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(true);
        //初始化jpush
        JPushInterface.init(this);
        
        // 初始化设备唯一标识
        Constants.DEVICEID = PhoneUtil.getDeviceID(instance);
        FileUtil.setWorkPath(this, "jky/Mobile_XJC/");
     			
        // This must run after instance is assigned, since initUser reads preferences through
        // instance.
        initUser();
        // Bugtags代码起始
        BugtagsOptions options = new BugtagsOptions.Builder().
                trackingLocation(true).//是否获取位置
                trackingCrashLog(true).//是否收集crash
                trackingConsoleLog(true).//是否收集控制台日志
                trackingUserSteps(true).//是否跟踪用户操作
                enableCapturePlus(true).
                build();
        Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, 2);
        
     // 注册登录成功后的通知,每次的通知不会带什么数据
     	AppObserverUtils.registerObserver(10000,
     			new ObserverListener() {
     				@Override
     				public void notifyChange(Bundle data, Object object) {
     					initUser();
     				}
     			});
     	// 更新登录返回的通知
     	AppObserverUtils.registerObserver(10001,
     			new ObserverListener() {

     				@Override
     				public void notifyChange(Bundle data, Object object) {
     					// 登录返回数据更新后，重新初始化登录返回的user信息
     					initUser();
     				}
     			});
     	FileUtil.copyAccessDB(instance);
     	
    }

    public static MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    /**
     * Only activities added here are finished by exit.
     */
    public void addActivity(Activity a) {
        activityList.add(new WeakReference<Activity>(a));
    }

    /**
     * Finishes each registered activity that has not yet been collected, then ends the process
     * with System.exit(0), so nothing placed after a call to exit runs.
     */
    public void exit() {
        for (WeakReference<Activity> reference : activityList) {
            Activity activity = reference.get();
            if (activity != null) {
                activity.finish();
            }
        }
        System.exit(0);
    }
    
    // 初始化user信息
 	private void initUser() {
 		Constants.TOKEN = PreferenceUtil.getInstance(instance).getString("key_token", "");
 		Constants.USER_ID = PreferenceUtil.getInstance(instance).getString(
 				"key_user_id", "");
 		Constants.DISPLAY_NAME = PreferenceUtil.getInstance(instance)
 				.getString("key_display_name", "");
 		Constants.UNIT_NAME = PreferenceUtil.getInstance(instance).getString(
 				"key_unit_name", "");
 		Constants.HEADER_URL = PreferenceUtil.getInstance(instance).getString(
 				"key_header_url", "");
 		Constants.USER_NAME = PreferenceUtil.getInstance(instance).getString(
 				"key_user_name", "");
 		Constants.PASS_WORD = PreferenceUtil.getInstance(instance).getString(
 				"key_pass_word", "");
 		Constants.POSITION = PreferenceUtil.getInstance(instance).getString(
 				"key_position", "");
 		Constants.UNIT_TYPE = PreferenceUtil.getInstance(instance).getInt(
 				"key_unit_type", 1);
 		Constants.USER_TYPE = PreferenceUtil.getInstance(instance).getInt(
 				"key_user_type", 1);
 		// The remember-password flag is keyed by the user id just read rather than a fixed key, so
 		// it is stored per user and USER_ID must be set first.
 		Constants.IS_REMEMBER_PSD = PreferenceUtil.getInstance(instance)
 				.getBoolean(Constants.USER_ID, false);
 		Constants.WORKSTATE = PreferenceUtil.getInstance(instance).getInt(
 				"key_work_state", 1);
 	}
}
