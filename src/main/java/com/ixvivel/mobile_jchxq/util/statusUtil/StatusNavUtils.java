/*
 * Colors the status bar on Android 5.0 (API 21) and later; on earlier versions the call does
 * nothing.
 */
package com.ixvivel.mobile_jchxq.util.statusUtil;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StatusNavUtils {

    /**
     * 设置状态栏颜色，0为透明
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The window must draw system bar backgrounds or setStatusBarColor has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
