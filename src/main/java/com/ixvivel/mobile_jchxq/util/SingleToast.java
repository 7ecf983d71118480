/*
 * Keeps one static Toast built on the application context and updates its text before showing it
 * again, so a new message replaces the old one instead of queueing.
 */
package com.ixvivel.mobile_jchxq.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 只用一个Toast，新的文字替换旧的
 */
public class SingleToast {

    private static Toast mToast;

    public static void show(Context context, String msg) {
        Context appContext = ContextUtil.getContext(context).getApplicationContext();
        if (msg == null) {
            msg = "";
        }
        // Created once; later calls only change the text, so the application context from the
        // first call is kept.
        if (mToast == null) {
            mToast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    public static void show(Context context, int resId) {
        show(context, ContextUtil.getContext(context).getString(resId));
    }
}
