/*
 * Wraps a SystemBarTintManager created for one activity at construction, and forwards the status
 * bar tint switch and color resource calls to it.
 */
package com.ixvivel.mobile_jchxq.util;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 沉浸式状态栏着色，交给SystemBarTintManager
 */
public class SystemStatusManager {

    private SystemBarTintManager mTintManager;

    public SystemStatusManager(Activity activity) {
        mTintManager = new SystemBarTintManager(activity);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mTintManager.setStatusBarTintEnabled(enabled);
    }

    /**
     * res is a color or drawable resource id, not a color value.
     */
    public void setStatusBarTintResource(int res) {
        mTintManager.setStatusBarTintResource(res);
    }
}
