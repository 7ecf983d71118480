/*
 * Passes the activity and the initial text to the parent picker with its flag fixed to false; the
 * two-argument dialog call ignores id and delegates to the one-argument version.
 */
package com.ixvivel.mobile_jchxq.util;

import android.app.Activity;
import android.widget.TextView;

/**
 * 日期时间选择(DlgUtil用)，初始值为TextView原来的文字
 */
public class DateTimePickDialogUtil_Review extends DateTimePickDialogUtil {

    public DateTimePickDialogUtil_Review(Activity activity, String initDateTime) {
        super(activity, false, initDateTime);
    }

    public void dateTimePicKDialog(TextView dateTimeTv, int id) {
        dateTimePicKDialog(dateTimeTv);
    }
}
