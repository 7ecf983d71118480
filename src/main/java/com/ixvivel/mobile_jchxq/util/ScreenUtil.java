/*
 * Converts dp to rounded pixels using the system resources' density, so no Context is needed.
 */
package com.ixvivel.mobile_jchxq.util;

import android.content.res.Resources;

public class ScreenUtil {

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
