/*
 * Collects a shutdown period and a reason and submits them to the server. The date fields start at
 * today and tomorrow and are changed through a DatePickDialogUtil created on first use. Confirm
 * copies the three inputs into fields, validates them and asks for confirmation. Only after that
 * does CommitData serialise a ShutDownRecord to JSON and call setShutDown. A reply with code 1
 * sets RESULT_OK and closes the screen; any other code shows the server message and keeps the form
 * open.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.ShutDownBean;
import com.ixvivel.mobile_jchxq.dialog.SimpleDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.DatePickDialogUtil;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.ixvivel.mobile_jchxq.util.TimeUtil;
import com.android.volley.VolleyError;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 设置停工界面
 */
public class SettingShutDownActivity extends BaseActivity {
    //开始时间
    private TextView mStartTimeTv;
    //结束时间
    private TextView mEndTimeTv;
    //停工原因
    private EditText mReasonEt;
    //开始时间
    private String mStartDate;
    //结束时间
    private String mEndDate;
    //停工原因
    private String mReason;
    private DatePickDialogUtil mDatePickUtil;
    /**
     * Only the setShutDown flag is acted on. Failure runs only the base handling.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String flag) {
            super.onSuccess(result, flag);
            if ("setShutDown".equals(flag)) {
                if (code != 1) {
                    SingleToast.show(SettingShutDownActivity.this, msg);
                } else {
                    SingleToast.show(SettingShutDownActivity.this, "设置成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
        }

        @Override
        public void re_request(String flag) {
            super.re_request(flag);
            // A retry resends mStartDate, mEndDate and mReason as they were captured at the last
            // confirm click, not the current text in the form.
            if ("setShutDown".equals(flag)) {
                CommitData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_shut_down);
        initView();
    }

    private void initView() {
        setTitle("设置停工");
        mStartTimeTv = findViewById(R.id.start_time_tv);
        mEndTimeTv = findViewById(R.id.end_time_tv);
        //设置开始时间和结束时间
        mStartTimeTv.setOnClickListener(this);
        mEndTimeTv.setOnClickListener(this);
        // The start default is the same TimeUtil.getStringDateShort value that onClick later
        // compares against as today.
        mStartTimeTv.setText(TimeUtil.getStringDateShort());
        mEndTimeTv.setText(TimeUtil.getTomorrowDate());
        mReasonEt = findViewById(R.id.reason_tv);
        //确定键和取消键
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                //确定键
                mStartDate = mStartTimeTv.getText().toString();
                mEndDate = mEndTimeTv.getText().toString();
                mReason = mReasonEt.getText().toString();
                if (TextUtils.isEmpty(mStartDate)) {
                    SingleToast.show(this, "开始时间不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mEndDate)) {
                    SingleToast.show(this, "结束时间不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mReason)) {
                    SingleToast.show(this, "停工原因不能为空");
                    return;
                }
                //时间选择判断：今天之前的时间不能选
                if (compare_date(mStartDate, TimeUtil.getStringDateShort()) == -1) {
                    SingleToast.show(this, "停工开始时间不能选择过去的时间");
                    return;
                }
                if (compare_date(mEndDate, TimeUtil.getStringDateShort()) == -1) {
                    SingleToast.show(this, "停工结束时间不能选择过去的时间");
                    return;
                }
                //结束时间 减 开始时间
                if (compare_date(mEndDate, mStartDate) == -1) {
                    SingleToast.show(this, "停工开始时间不能大于停工结束时间");
                    return;
                }
                //展示温馨提示确认
                showConfirmDialog();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.start_time_tv:
                // One DatePickDialogUtil is created on first use and shared by both date fields.
                // Each call is given the TextView for the field that was tapped.
                if (mDatePickUtil == null) {
                    mDatePickUtil = new DatePickDialogUtil(this, true,null);
                }
                mDatePickUtil.dateTimePicKDialog(mStartTimeTv);

                break;
            case R.id.end_time_tv:
                if (mDatePickUtil == null) {
                    mDatePickUtil = new DatePickDialogUtil(this, true,null);
                }
                mDatePickUtil.dateTimePicKDialog(mEndTimeTv);
                break;
        }
    }

    /**
     * 比较2个时间大小
     *
     * @param DATE1
     * @param DATE2
     * @return 1:大于 -1:小于 0:相等或解析失败
     */
    public int compare_date(String DATE1, String DATE2) {

        // A new SimpleDateFormat is made on each call. parse reads a leading yyyy-MM-dd and
        // ignores any text after it, so a trailing time does not affect the result. Example: an
        // end date one day before the start gives dt1 < dt2, so the method returns -1.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // A date that fails to parse ends up here as 0, which the -1 checks in onClick treat as
        // not earlier.
        return 0;
    }

    /**
     * 确认提示框
     */
    private void showConfirmDialog() {
        // The message is built from the fields saved in onClick. Cancelling does nothing and
        // leaves the form as it is.
        new SimpleDialog(this, "提示", "确定要将" + mStartDate + "至"
                + mEndDate + "时间段设置为停工吗？", "取消", "确定", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
              CommitData();
            }

            @Override
            public void onMyCancle() {

            }
        });
    }

    /**
     * 提交数据
     */
    private void CommitData(){
        // The record carries only the start date, end date and description. It is sent as a JSON
        // string under the setShutDown flag that the listener matches.
        ShutDownBean.ShutDownRecord bean = new ShutDownBean.ShutDownRecord();
        bean.setStartDate(mStartDate);
        bean.setEndDate(mEndDate);
        bean.setDes(mReason);
        String data = JsonTools.toJsonString(bean);
        MobileEduService.getInstance(this).setShutDown(data, "setShutDown", listener);
    }
}
