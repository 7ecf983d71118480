/*
 * Opens a date picker seeded from a given date or from the TextView's current text. It writes the
 * chosen day back as yyyy-MM-dd, then tells an optional listener.
 */
package com.ixvivel.mobile_jchxq.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择，结果yyyy-MM-dd写入TextView
 */
public class DatePickDialogUtil {

    private Context mContext;
    /**
     * Takes priority over the TextView text when it is not empty.
     */
    private String mInitDate;
    private OnMyClickListener mOnSureListener;

    public DatePickDialogUtil(Context context, boolean flag, String initDate) {
        mContext = context;
        mInitDate = initDate;
    }

    public void setOnSureListener(OnMyClickListener listener) {
        mOnSureListener = listener;
    }

    public void dateTimePicKDialog(final TextView dateTv) {
        String init = TextUtils.isEmpty(mInitDate) ? dateTv.getText().toString() : mInitDate;
        Calendar c = Calendar.getInstance();
        try {
            // parse reads only the leading date, so text with a time after the date still seeds
            // the picker.
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(init));
        } catch (Exception e) {
            // 不是日期就从今天开始
        }
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months start at 0, hence month + 1; month index 0 with day 7 becomes
                // -01-07 in the text.
                String date = String.format("%04d-%02d-%02d", year, month + 1, day);
                dateTv.setText(date);
                // 先写TextView再回调，回调里读TextView
                if (mOnSureListener != null) {
                    mOnSureListener.onMyClick(date);
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
}
