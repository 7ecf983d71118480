/*
 * Displays one shutdown record passed in by the caller and lets a reviewer approve or reject it.
 * onCreate reads the record and the isReview flag from the intent, and initView fills the text
 * views and maps the record's state to a label. The approve/reject bar is shown only for a pending
 * record (state 1), when Constants.UNIT_TYPE is 0 or 1 and isReview is "1". A button press stores
 * 1 or 2 in mResult and asks for confirmation. It then sends the record id and that result to
 * reviewStopWork, and success sets RESULT_OK and closes the screen.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.ShutDownBean;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.dialog.SimpleDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.Constants;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.android.volley.VolleyError;

/**
 * 停工详情
 */
public class ShutDownDetailActivity extends BaseActivity {
    //开始时间
    private TextView mStartTimeTv;
    //结束时间
    private TextView mEndTimeTv;
    //停工原因
    private TextView mReasonTv;
    //审批人
    private TextView mSprTv;
    //申请人
    private TextView mSqrTv;
    //停工状态
    private TextView mShutDownStateTv;
    //审批状态判断 1同意、2驳回
    private int mResult;
    //记录Id
    private String mRecordId;
    //开始时间
    private String mStartDate;
    //结束时间
    private String mEndDate;
    //停工原因
    private String mReason;
    //审核人
    private String mSpr;
    //停工状态  1：待审批 2：停工中 3：被驳回 4：已结束 其他：审核通过
    private String mShutState;
    private String mIsReview;

    /**
     * Holds the approve and reject buttons. It is hidden in every case except the reviewable
     * pending one.
     */
    private View agree_refuse_ll;


    /**
     * Only "reWork" is handled. A non-1 code shows the server's message and leaves the screen open.
     * The toast text depends on mResult at the moment the response arrives.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String flag) {
            super.onSuccess(result, flag);
            LoadDialog.hideDialog();
            if ("reWork".equals(flag)) {
                if (code == 1) {
                    if (mResult == 1) {
                        SingleToast.show(ShutDownDetailActivity.this, "已同意停工申请");
                    } else {
                        SingleToast.show(ShutDownDetailActivity.this, "已驳回停工申请");
                    }
                    setResult(RESULT_OK);
                    finish();
                } else {
                    SingleToast.show(ShutDownDetailActivity.this, msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            LoadDialog.hideDialog();
        }

        @Override
        public void re_request(String flag) {
            super.re_request(flag);
            if ("reWork".equals(flag)) {
                reWorkMethod();
            }
        }
    };
    /**
     * This initial instance is replaced in onCreate by the record from the dataBean extra.
     */
    private ShutDownBean.ShutDownRecord mBean = new ShutDownBean.ShutDownRecord();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shut_down_detail);
        // The caller must supply a dataBean extra, because getRecordId is called on it right away.
        mBean = (ShutDownBean.ShutDownRecord) getIntent().getSerializableExtra("dataBean");
        mRecordId = mBean.getRecordId();
        mIsReview = getIntent().getStringExtra("isReview");
        initView();
    }

    private void initView() {
        setTitle("停工详情");
        mStartTimeTv = findViewById(R.id.start_time_tv);
        mEndTimeTv = findViewById(R.id.end_time_tv);
        mReasonTv = findViewById(R.id.reason_tv);
        mSprTv = findViewById(R.id.spr_tv);
        mSqrTv = findViewById(R.id.sqr_tv);
        mShutDownStateTv = findViewById(R.id.shut_down_state_tv);
        mStartTimeTv.setText(mBean.getStartDate());
        mEndTimeTv.setText(mBean.getEndDate());
        mReasonTv.setText(mBean.getDes());
        mSprTv.setText(mBean.getReviewer());
        mSqrTv.setText(mBean.getFrom());
        agree_refuse_ll = findViewById(R.id.agree_refuse_ll);
        if (mBean.getState() == 1) {
            mShutDownStateTv.setText("待审批");
            if (Constants.UNIT_TYPE == 1 || Constants.UNIT_TYPE == 0) {
                // When the record is pending and UNIT_TYPE is 0 or 1, the isReview extra must be
                // present, since equals is called on it.
                if (mIsReview.equals("1")) {//有审批权限才显示
                    agree_refuse_ll.setVisibility(View.VISIBLE);
                } else {
                    agree_refuse_ll.setVisibility(View.GONE);
                }
            } else {
                agree_refuse_ll.setVisibility(View.GONE);
            }
        } else if (mBean.getState() == 2) {
            mShutDownStateTv.setText("停工中");
            agree_refuse_ll.setVisibility(View.GONE);
        } else if (mBean.getState() == 3) {
            mShutDownStateTv.setText("被驳回");
            agree_refuse_ll.setVisibility(View.GONE);
        } else if (mBean.getState() == 4) {
            mShutDownStateTv.setText("已结束");
            agree_refuse_ll.setVisibility(View.GONE);
        } else {
            // Any state outside 1 to 4 is labelled as approved.
            mShutDownStateTv.setText("审核通过");
            agree_refuse_ll.setVisibility(View.GONE);
        }
        // Listeners are attached even when the bar is GONE. A GONE view receives no taps, so the
        // buttons act only in the reviewable case.
        findViewById(R.id.agree_btn).setOnClickListener(this);
        findViewById(R.id.refuse_btn).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.agree_btn:
                //同意停工申请
                mResult = 1;
                showConfirmDialog();
                break;
            case R.id.refuse_btn:
                //驳回停工申请
                mResult = 2;
                showConfirmDialog();
                break;
        }
    }

    /**
     * 确认提示框
     */
    private void showConfirmDialog() {
        String message = mResult == 1 ? "确定同意该停工申请吗" : "确定驳回该停工申请吗";
        new SimpleDialog(this, "提示", message, "取消", "确定", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                //确定键
                reWorkMethod();
            }

            @Override
            public void onMyCancle() {

            }
        });

    }

    /**
     * 是否操作
     */
    private void reWorkMethod() {
        LoadDialog.showDialog(context, false, "正在操作中");
        // mResult is sent as a string: "1" to approve or "2" to reject. A retry from re_request
        // reuses the same record id and result.
        MobileEduService.getInstance(this).reviewStopWork(mRecordId, mResult + "", "reWork", listener);
    }
}
