/*
 * Chains a date picker and a 24-hour time picker, both seeded from one Calendar, and writes the
 * combined result into the TextView. Nothing is written unless both dialogs are confirmed.
 */
package com.ixvivel.mobile_jchxq.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 先选日期再选时间，结果yyyy-MM-dd HH:mm写入TextView(与TimeUtil.getStringDate1相同格式)
 */
public class DateTimePickDialogUtil {

    private Context mContext;
    /**
     * Used instead of the TextView text when not empty. It must match yyyy-MM-dd HH:mm to take
     * effect; otherwise the pickers start at the current moment.
     */
    private String mInitDateTime;

    public DateTimePickDialogUtil(Context context, boolean flag, String initDateTime) {
        mContext = context;
        mInitDateTime = initDateTime;
    }

    public void dateTimePicKDialog(final TextView dateTimeTv) {
        String init = TextUtils.isEmpty(mInitDateTime) ? dateTimeTv.getText().toString() : mInitDateTime;
        // Final so that the nested date callback can read the starting hour and minute for the
        // time picker.
        final Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(init));
        } catch (Exception e) {
            // 不是日期时间就从现在开始
        }
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int month, final int day) {
                // The time picker opens only after a date is set, and cancelling it discards the
                // chosen date.
                new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // month + 1 converts the picker's 0-based month, and zero padding turns
                        // hour 9, minute 5 into 09:05.
                        dateTimeTv.setText(String.format("%04d-%02d-%02d %02d:%02d",
                                year, month + 1, day, hour, minute));
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
}
