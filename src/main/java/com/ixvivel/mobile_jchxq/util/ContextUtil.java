/*
 * Returns the given context, or the Application instance when that context is null.
 */
package com.ixvivel.mobile_jchxq.util;

import android.content.Context;

import com.ixvivel.mobile_jchxq.app.MyApplication;

public class ContextUtil {

    /**
     * context为空时返回Application
     */
    public static Context getContext(Context context) {
        if (context != null) {
            return context;
        }
        return MyApplication.getInstance();
    }
}
