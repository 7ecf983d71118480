/*
 * Changes the signed-in user's password. alterPsd reads the three fields, checks them in order,
 * then sends the old and new passwords through TimeUtil.md5Encrypt to alterPassword with the tag
 * "alterPassword". On code 1 the listener writes the new password to preferences and
 * Constants.PASS_WORD and closes the screen.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.Constants;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.PreferenceUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.ixvivel.mobile_jchxq.util.TimeUtil;
import com.android.volley.VolleyError;

/**
 * 修改密码
 */
public class AlterPsdActivity extends BaseActivity {

    private EditText mOldPsdEdt;
    private EditText mNewPsdEdt;
    private EditText mConfirmPsdEdt;
    /**
     * Kept as a field because the new password is needed again in the response listener, after
     * alterPsd has returned.
     */
    private String mNewPsd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_psd);
        initView();
    }

    private void initView() {
        setTitle("修改密码");
        mOldPsdEdt = findViewById(R.id.edt_old_psd);
        mNewPsdEdt = findViewById(R.id.edt_new_psd);
        mConfirmPsdEdt = findViewById(R.id.edt_confirm_psd);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: old password empty, new password
     * empty, confirmation mismatch, then no network. Trimming means " abc " and "abc" are treated
     * as the same password.
     */
    private void alterPsd() {
        String oldPsd = mOldPsdEdt.getText().toString().trim();
        mNewPsd = mNewPsdEdt.getText().toString().trim();
        String confirmPsd = mConfirmPsdEdt.getText().toString().trim();
        if (TextUtils.isEmpty(oldPsd)) {
            SingleToast.show(context, "原密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(mNewPsd)) {
            SingleToast.show(context, "新密码不能为空");
            return;
        }
        if (!mNewPsd.equals(confirmPsd)) {
            SingleToast.show(context, "两次输入的新密码不一致");
            return;
        }
        // The network check comes after the form checks, so form errors are reported even when
        // offline.
        if (!PhoneUtil.checkNetInfo(context)) {
            SingleToast.show(context, "请检查网络");
            return;
        }

        LoadDialog.showDialog(context, true, "正在提交...");
        // Both values go through md5Encrypt before sending, while mNewPsd itself keeps the
        // unencrypted text for the success branch.
        MobileEduService.getInstance(context).alterPassword(TimeUtil.md5Encrypt(oldPsd),
                TimeUtil.md5Encrypt(mNewPsd), "alterPassword", listener);
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String reqName) {
            super.onSuccess(result, reqName);
            LoadDialog.hideDialog();
            if ("alterPassword".equals(reqName)) {
                // code and msg are the inherited fields read after super.onSuccess; any code other
                // than 1 shows the server message and keeps the screen open.
                if (1 != code) {
                    SingleToast.show(context, msg);
                } else {
                    SingleToast.show(context, "密码修改成功");
                    //静默登录使用新密码，只在记住密码时存储
                    PreferenceUtil.getInstance(context).putString("key_pass_word", Constants.IS_REMEMBER_PSD ? mNewPsd : "");
                    // Updated whether or not remembering is on, unlike the stored preference,
                    // which becomes the empty string when IS_REMEMBER_PSD is false.
                    Constants.PASS_WORD = mNewPsd;
                    finish();
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            // A failed request leaves the fields filled so the user can simply tap confirm again.
            LoadDialog.hideDialog();
            SingleToast.show(context, "请求失败请重试");
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                alterPsd();
                break;
            default:
                break;
        }
    }
}
