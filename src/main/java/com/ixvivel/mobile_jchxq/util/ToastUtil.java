/*
 * Shows a short toast on the application context, making a new Toast on every call and turning
 * null text into an empty string.
 */
package com.ixvivel.mobile_jchxq.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(ContextUtil.getContext(context).getApplicationContext(),
                msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }
}
