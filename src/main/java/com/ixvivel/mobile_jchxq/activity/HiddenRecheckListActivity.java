/*
 * Shows the recheck history of one hazard record and then either lets the user record a judgement
 * or offers to close the case, depending on the HiddenDetail passed in the intent. onCreate reads
 * the intent extras, wires the buttons and radio group, and fetches the history for mRecordId.
 * setValue then chooses which controls to show from the list size, getIsJudge() and getState(). A
 * single RequestCallBackModel listener routes the fetch, upload and close responses by their
 * string tags, and re_request reissues a call by the same tag. A successful upload or close
 * notifies observers and finishes the activity once the user confirms the success dialog.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.HiddenRecheckAdapter;
import com.ixvivel.mobile_jchxq.bean.HiddenDetail;
import com.ixvivel.mobile_jchxq.bean.HiddenRecheck;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.dialog.SimpleDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;
import com.ixvivel.mobile_jchxq.util.Constants;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.NoDoubleClickListener;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.ixvivel.mobile_jchxq.view.DialogUtil;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 复查列表，结论界面
 */
public class HiddenRecheckListActivity extends BaseActivity {
    /**
     * mResultView wraps the conclusion radio group, mPunishedView is the close-case button, and
     * mReasonView is the reason area; the radio listener shows it only for the non-pass choices.
     */
    private View mResultView, mUnitView, mPunishedView, mReasonView;
    private ListViewForScrollView mRechecklv;
    private HiddenRecheckAdapter mRecheckAdapter;
    private List<HiddenRecheck> mRecheckList = new ArrayList<>();
    /**
     * Overwritten in initView by the serializable extra "hiddenDetail"; setValue reads its isJudge
     * flag and state to pick the visible controls.
     */
    private HiddenDetail mHiddenDetail = new HiddenDetail();
    /**
     * Taken from the "recordId" extra and sent with all three server calls: fetch, upload result
     * and close.
     */
    private String mRecordId;
    private RadioButton mResultHeGeRb, mResultBuHeGeRb, mResultChuFaRb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_hidden_rechecklist);
        // Order matters: initView assigns the views and mHiddenDetail before setListener attaches
        // to them and before the fetch response reaches setValue.
        this.initView();
        this.setListener();
        this.getData();
    }

    private void initView() {
        this.setTitle("整改详情");
        this.mHiddenDetail = (HiddenDetail) this.getIntent().getSerializableExtra("hiddenDetail");
        this.mRecordId = this.getIntent().getStringExtra("recordId");

        //检查结论
        this.mResultHeGeRb = this.findViewById(R.id.rb_hege);
        this.mResultBuHeGeRb = this.findViewById(R.id.rb_bu_hege);
        this.mResultChuFaRb = this.findViewById(R.id.rb_chufa);

        //结论是否展示
        this.mResultView = this.findViewById(R.id.ll_result);
        //复查人员列表
        this.mRechecklv = this.findViewById(R.id.institutional_lv);
        this.mReasonView = this.findViewById(R.id.ll_reason_view);

        //受检单位
        this.mUnitView = this.findViewById(R.id.ll_unit_view);
        //结案按钮
        this.mPunishedView = this.findViewById(R.id.btn_punished);

        //单位一级二级展示受检单位
        if (Constants.UNIT_TYPE == 1 || Constants.UNIT_TYPE == 0) {
            this.mUnitView.setVisibility(View.VISIBLE);
        } else {
            this.mUnitView.setVisibility(View.GONE);
        }

        ((TextView) this.findViewById(R.id.tv_check_content)).setText(this.mHiddenDetail.getContent());
        ((TextView) this.findViewById(R.id.tv_check_unit)).setText(this.mHiddenDetail.getUnitName());

        // Both stay hidden until setValue decides from the fetched list, since the right choice
        // depends on how many rechecks exist.
        this.mResultView.setVisibility(View.GONE);
        this.mPunishedView.setVisibility(View.GONE);
    }

    private void setListener() {
        this.mPunishedView.setOnClickListener(this);
        this.findViewById(R.id.btn_cancel).setOnClickListener(this);
        this.findViewById(R.id.btn_confirm).setOnClickListener(new NoDoubleClickListener(){
            @Override
            public void onNoDoubleClick(View view) {
                showConfirmDialog();
            }
        });
        ((RadioGroup) this.findViewById(R.id.rg_result_select)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // "Pass" hides the reason area, while "fail" and "penalty" both show it; any other
                // id leaves it unchanged.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_hege:
                        mReasonView.setVisibility(View.GONE);
                        break;

                    case R.id.rb_bu_hege:
                        mReasonView.setVisibility(View.VISIBLE);
                        break;

                    case R.id.rb_chufa:
                        mReasonView.setVisibility(View.VISIBLE);
                        break;

                    default:

                        break;
                }
            }
        });
        // The listener is attached before this call, so checking "pass" also runs it and hides the
        // reason area; this makes result 1 the default in uploadResult.
        this.mResultHeGeRb.setChecked(true);
    }

    /**
     * 获取隐患检查复查列表
     */
    private void getData() {
        // With no network the method toasts and returns before showing the loading dialog, so
        // there is nothing to hide.
        if (!PhoneUtil.checkNetInfo(this.context)) {
            SingleToast.show(this.context, "请检查网络");
            return;
        }
        LoadDialog.showDialog(this.context, true, "正在获取数据");
        // The tag string is how listener.onSuccess and re_request tell this fetch apart from the
        // upload and close calls.
        MobileEduService.getInstance(this.context).getHiddenCheckRecheckRecord(this.mRecordId, "getHiddenCheckRecheckRecordNet", this.listener);
    }

    /**
     * 解析data
     *
     * @param data
     */
    private void parseData(String data) {
        this.mRecheckList = JsonTools.jsonToArrayList(data, HiddenRecheck.class);
        this.setValue();
    }

    private void setValue() {
        if (this.mRecheckList != null && this.mRecheckList.size() > 0) {
            ((TextView) this.findViewById(R.id.tv_check_count)).setText("" + (this.mRecheckList.size() + 1));
            this.mRecheckAdapter = new HiddenRecheckAdapter(this.context, this.mRecheckList);
            this.mRechecklv.setAdapter(this.mRecheckAdapter);
        }

        // When judging is allowed, exactly two records swap the "fail" choice for "penalty"; any
        // other count shows "fail" and hides "penalty". Both choices upload result 2.
        if (this.mHiddenDetail.getIsJudge() == 1) {
            this.mPunishedView.setVisibility(View.GONE);
            this.mResultView.setVisibility(View.VISIBLE);
            if (this.mRecheckList.size() == 2) {
                this.mResultBuHeGeRb.setVisibility(View.GONE);
                this.mResultChuFaRb.setVisibility(View.VISIBLE);
            } else {
                this.mResultBuHeGeRb.setVisibility(View.VISIBLE);
                this.mResultChuFaRb.setVisibility(View.GONE);
            }
        } else {
            // Without judging, the close button shows for state 3. For state 2 or 4 it shows only
            // when exactly two records exist and Constants.UNIT_TYPE is not 2. State 9 and all
            // other states hide it.
            this.mResultView.setVisibility(View.GONE);
            if (this.mHiddenDetail.getState() == 9) {
                this.mPunishedView.setVisibility(View.GONE);
            } else if (this.mHiddenDetail.getState() == 2 || this.mHiddenDetail.getState() == 4) {
                if (this.mRecheckList.size() == 2 && Constants.UNIT_TYPE != 2) {
                    this.mPunishedView.setVisibility(View.VISIBLE);
                } else {
                    this.mPunishedView.setVisibility(View.GONE);
                }
            } else if (this.mHiddenDetail.getState() == 3) {
                this.mPunishedView.setVisibility(View.VISIBLE);
            } else {
                this.mPunishedView.setVisibility(View.GONE);
            }

        }

    }

    private void showConfirmDialog() {
        // Only the confirm choice proceeds to uploadResult; cancel just leaves the form as it is.
        new SimpleDialog(this.context, "提示", "确定保存记录？", "取消", "确定", false)
                .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                    @Override
                    public void onMySure() {
                        uploadResult();
                    }

                    @Override
                    public void onMyCancle() {

                    }
                });
    }

    /**
     * 上报复查结果
     */
    private void uploadResult() {
        if (!PhoneUtil.checkNetInfo(this.context)) {
            SingleToast.show(this.context, "请检查网络");
            return;
        }
        LoadDialog.showDialog(this.context, true, "正在保存数据。。。");
        // The reason is read first, then cleared for "pass", so a pass never sends typed text.
        String reason = ((EditText) this.findViewById(R.id.edt_judge_reason)).getText().toString();
        // Result is 1 for pass and 2 for fail or penalty; it stays 0 only if none of the three
        // buttons is checked.
        int result = 0;
        if (this.mResultHeGeRb.isChecked()) {
            result = 1;
            reason = "";
        } else if (this.mResultBuHeGeRb.isChecked() || this.mResultChuFaRb.isChecked()){
            result = 2;
        }
        MobileEduService.getInstance(this.context).UploadHiddenCheckRecheckResult(this.mRecordId, result, reason, "UploadHiddenCheckRecheckResultNet", this.listener);
    }

    /**
     * 确认是否结案
     */
    private void showFinishDlg() {
        // "Yes" sends the close request through uploadClose; "No" does nothing.
        new SimpleDialog(this.context, "提示", "是否已经出具处罚单处罚过此单位？", "否", "是", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                uploadClose();
            }

            @Override
            public void onMyCancle() {

            }
        });
    }

    private void uploadClose() {
        if (!PhoneUtil.checkNetInfo(this.context)) {
            SingleToast.show(this.context, "请检查网络");
            return;
        }
        LoadDialog.showDialog(this.context, true, "请稍候");
        MobileEduService.getInstance(this.context).closeCheck(this.mRecordId, "closeCheckNet", this.listener);
    }

    /**
     * Each override calls super first; the code, data and msg read afterwards are fields inherited
     * from RequestCallBackModel.
     */
    private RequestListener listener = new RequestCallBackModel() {

        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            // The loading dialog is hidden for every tag before branching, including failed codes,
            // which only toast msg.
            LoadDialog.hideDialog();
            if ("getHiddenCheckRecheckRecordNet".equals(tag)) {
                if (code == 1) {
                    parseData(data);
                } else {
                    SingleToast.show(HiddenRecheckListActivity.this.context, msg);
                }
            } else if ("UploadHiddenCheckRecheckResultNet".equals(tag) || "closeCheckNet".equals(tag)) {
                if (code == 1) {
                    DialogUtil.showUploadSuccessDlg(HiddenRecheckListActivity.this.context).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                        @Override
                        public void onMySure() {
                            AppObserverUtils.notifyDataChange(10016, null, null);
                            AppObserverUtils.notifyDataChange(10018, null, null);
                            finish();
                        }

                        @Override
                        public void onMyCancle() {

                        }
                    });
                } else {
                    SingleToast.show(HiddenRecheckListActivity.this.context, msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            LoadDialog.hideDialog();
            SingleToast.show(HiddenRecheckListActivity.this.context, "请求失败请重试");
        }

        @Override
        public void re_request(String tag) {
            // Each retried method repeats its own network check and shows the loading dialog
            // again.
            super.re_request(tag);
            if ("getHiddenCheckRecheckRecordNet".equals(tag)) {
                getData();
            } else if ("UploadHiddenCheckRecheckResultNet".equals(tag)) {
                uploadResult();
            } else if ("closeCheckNet".equals(tag)) {
                uploadClose();
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The confirm button is not handled here; it uses a NoDoubleClickListener set in
        // setListener.
        switch (v.getId()) {
            case R.id.btn_punished:
                showFinishDlg();
                break;

            case R.id.btn_cancel:
                this.finish();
                break;
        }
    }

}
