/*
 * Collects a name, a unit and a cause for a new blacklist entry and sends them to the server.
 * Tapping the unit field opens SelectSingleUnitActivity for a result, which fills both the shown
 * unit name and the unit id. Confirm checks the form, asks for confirmation in a SimpleDialog,
 * then shows a LoadDialog and calls addBlackList with the tag "addBlackList". The shared listener
 * hides the dialog and, on code 1, returns RESULT_OK and closes the screen.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.dialog.SimpleDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.NoDoubleClickListener;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.android.volley.VolleyError;

/**
 * 添加黑名单人员：姓名、所属单位、原因
 */
public class AddBlackPersonActivity extends BaseActivity {

    /**
     * Marks the unit picker's reply in onActivityResult; results that come back with any other
     * request code are ignored there.
     */
    private static final int REQUEST_CODE_UNIT = 17;

    private EditText mNameEdt;
    private TextView mUnitTv;
    private EditText mCauseEdt;

    /**
     * Form values are copied here when confirm is tapped, so commitData sends what the fields held
     * at that moment. mUnitId is written only by the picker result, never by the text view.
     */
    private String mDisplayName;
    private String mUnitId;
    private String mDes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_black_person);
        initView();
    }

    private void initView() {
        setTitle("添加黑名单");
        mNameEdt = findViewById(R.id.edt_name);
        mUnitTv = findViewById(R.id.tv_unit);
        mCauseEdt = findViewById(R.id.edt_cause);
        mUnitTv.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // Confirm gets its own NoDoubleClickListener instead of going through onClick, which is
        // why onClick has no case for btn_confirm.
        findViewById(R.id.btn_confirm).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                mDisplayName = mNameEdt.getText().toString().trim();
                mDes = mCauseEdt.getText().toString().trim();
                // All three values must be non-empty, name and cause after trimming. The unit
                // counts as set only once the picker has returned an id, so a screen opened
                // without picking a unit always stops here.
                if (TextUtils.isEmpty(mDisplayName) || TextUtils.isEmpty(mUnitId) || TextUtils.isEmpty(mDes)) {
                    SingleToast.show(context, "请补全信息");
                    return;
                }
                showConfirmDialog();
            }
        });
    }

    private void showConfirmDialog() {
        // Only the sure button leads on to the upload; the cancel callback is left empty, so
        // choosing cancel sends nothing.
        new SimpleDialog(this, "提示", "确定保存记录？", "取消", "确定", false)
                .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                    @Override
                    public void onMySure() {
                        commitData();
                    }

                    @Override
                    public void onMyCancle() {

                    }
                });
    }

    private void commitData() {
        // The loading dialog stays up until the listener hides it on either success or failure.
        LoadDialog.showDialog(context, true, "正在上传数据");
        MobileEduService.getInstance(context).addBlackList(mDisplayName, mUnitId, mDes, "addBlackList", listener);
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            LoadDialog.hideDialog();
            // Replies for any other tag are ignored but still hide the dialog. code and msg are
            // the fields inherited from RequestCallBackModel, read after super.onSuccess has run.
            if ("addBlackList".equals(tag)) {
                if (code == 1) {
                    SingleToast.show(context, "添加成功");
                    // RESULT_OK is returned to the screen that started this one before it closes;
                    // any code other than 1 keeps the form open and shows the server's msg.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    SingleToast.show(context, msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            LoadDialog.hideDialog();
            SingleToast.show(context, "请求失败请重试");
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_unit:
                startActivityForResult(new Intent(this, SelectSingleUnitActivity.class), REQUEST_CODE_UNIT);
                break;
            case R.id.btn_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs all three checks: a cancelled picker or missing data leaves the previous unit id
        // and name unchanged.
        if (requestCode == REQUEST_CODE_UNIT && resultCode == RESULT_OK && data != null) {
            mUnitId = data.getStringExtra("unitId");
            mUnitTv.setText(data.getStringExtra("unitName"));
        }
    }
}
