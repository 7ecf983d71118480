/*
 * Shows the login form, prefilled from Constants with the last user name and, when remembering is
 * on, the last password, and submits the credentials through MobileEduService. The login button
 * runs login(), which checks the input and the network, shows a loading dialog and sends the
 * request with an MD5 hash of the password. The shared listener receives the reply tagged
 * "userLogin". On code 1, setUser() writes the profile and credentials to preferences, updates
 * Constants and notifies observers, then opens MainActivity on its home tab and finishes. A clear
 * icon beside the user name field follows the field's text and focus.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.app.MyApplication;
import com.ixvivel.mobile_jchxq.bean.User;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;
import com.ixvivel.mobile_jchxq.util.Constants;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.PreferenceUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.ixvivel.mobile_jchxq.util.TimeUtil;
import com.android.volley.VolleyError;

public class LoginActivity extends BaseActivity {

    private View mDeleteUserNameView;
    private EditText mUserNameEdt;
    private EditText mPassWordEdt;
    private CheckBox mRememberPsdCbox;
    /**
     * Trimmed copies of the field values from the latest login() call; setUser() saves these
     * rather than the live field text, which may have changed while the request ran.
     */
    private String mUserName;
    private String mPassWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        setTitle("登录");
        hideHeadBar();

        mUserNameEdt = findViewById(R.id.edt_user_name);
        mPassWordEdt = findViewById(R.id.edt_pass_word);
        mRememberPsdCbox = findViewById(R.id.cb_remember_psd);
        mDeleteUserNameView = findViewById(R.id.iv_delete_username);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        mDeleteUserNameView.setOnClickListener(this);

        //登录界面，隐式显示历史登录过的用户名和密码。
        mUserName = Constants.USER_NAME;
        mPassWord = Constants.PASS_WORD;
        mUserNameEdt.setText(mUserName);
        // Places the cursor after the prefilled name so typing continues at the end.
        mUserNameEdt.setSelection(mUserName.length());
        if (Constants.IS_REMEMBER_PSD) {
            mRememberPsdCbox.setChecked(true);
            mPassWordEdt.setText(mPassWord);
        } else {
            mRememberPsdCbox.setChecked(false);
            mPassWordEdt.setText("");
        }
        //初始化一键删除显示,登录用户名不为空时，显示该控件。为空的时候，不显示该控件。
        if (TextUtils.isEmpty(mUserNameEdt.getText().toString().trim())) {
            mDeleteUserNameView.setVisibility(View.GONE);
        } else {
            mDeleteUserNameView.setVisibility(View.VISIBLE);
        }
        mUserNameEdt.setOnFocusChangeListener(mFocusChangeListener);
        mUserNameEdt.addTextChangedListener(mTextWatcher);
    }

    /**
     * Shows the clear icon while the user name has any text, even spaces only (unlike the trimmed
     * check in initView), and hides it when empty; this also hides it after the icon empties the
     * field.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //删除用户名按钮状态跟着登录用户名的变化而变化
            if (TextUtils.isEmpty(s)) {
                mDeleteUserNameView.setVisibility(View.GONE);
            } else {
                mDeleteUserNameView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };


    /**
     * 监听焦点变化，然后更改删除登录名按钮的隐藏与显示。
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // With text present the icon follows focus; with an empty field nothing changes, since
            // the text watcher has already hidden it.
            if (mUserNameEdt.getText().toString().length() > 0) {
                if (hasFocus) {
                    mDeleteUserNameView.setVisibility(View.VISIBLE);
                } else {
                    mDeleteUserNameView.setVisibility(View.GONE);
                }
            }
        }
    };

    private void login() {
        // Both values are trimmed, so leading or trailing spaces in a password are neither hashed
        // nor saved.
        mUserName = mUserNameEdt.getText().toString().trim();
        mPassWord = mPassWordEdt.getText().toString().trim();
        if (TextUtils.isEmpty(mUserName)) {
            SingleToast.show(context, "用户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(mPassWord)) {
            SingleToast.show(context, "密码不能为空");
            return;
        }

        // Checks run in order: empty name, empty password, network; the first failure shows one
        // toast and returns without sending a request.
        if (!PhoneUtil.checkNetInfo(context)) {
            SingleToast.show(context, "请检查网络");
            return;
        }

        LoadDialog.showDialog(context, true, "正在登陆...");
        // Only TimeUtil.md5Encrypt of the trimmed password is sent, with the device id;
        // "userLogin" is the request name that onSuccess checks to route the reply.
        MobileEduService.getInstance(context).userLogin(mUserName, TimeUtil.md5Encrypt(mPassWord),
                PhoneUtil.getDeviceID(this), "userLogin", listener);
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String reqName) {
            // The super call comes first, and the inherited code, msg and data fields are read
            // only after it; any code other than 1 just shows the server message.
            super.onSuccess(result, reqName);
            LoadDialog.hideDialog();
            if ("userLogin".equals(reqName)) {
                if (1 != code) {
                    SingleToast.show(context, msg);
                } else {
                    // A null parse result is passed on and ends in the failure toast inside
                    // setUser().
                    User user = JsonTools.fromJson(data, User.class);
                    setUser(user);
                }
            }
        }


        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            SingleToast.show(context, "登录失败");
            LoadDialog.hideDialog();
        }
    };

    /**
     * Reached only after a code 1 reply; stores the session, then leaves for the main screen.
     */
    private void setUser(User user) {
        if (user != null) {
            PreferenceUtil.getInstance(context).putString("key_token", user.getToken());
            PreferenceUtil.getInstance(context).putString("key_user_id", user.getUserId());
            PreferenceUtil.getInstance(context).putString("key_display_name", user.getDisplayName());
            PreferenceUtil.getInstance(context).putString("key_unit_name", user.getUnitName());
            PreferenceUtil.getInstance(context).putString("key_header_url", user.getHeaderUrl());
            PreferenceUtil.getInstance(context).putString("key_position", user.getPosition());
            PreferenceUtil.getInstance(context).putInt("key_work_state", user.getWorkState());
            PreferenceUtil.getInstance(context).putInt("key_unit_type", user.getUnitType());
            PreferenceUtil.getInstance(context).putInt("key_user_type", user.getUserType());

            //存储用户名，密码只在记住密码时存储
            PreferenceUtil.getInstance(context).putString("key_user_name", mUserName);
            // An empty string is stored when the box is unchecked, so no password is kept in
            // preferences for the next launch.
            PreferenceUtil.getInstance(context).putString("key_pass_word", mRememberPsdCbox.isChecked() ? mPassWord : "");

            //是否记住密码
            PreferenceUtil.getInstance(context).putBoolean(Constants.USER_ID, mRememberPsdCbox.isChecked());
            // Read back from preferences so Constants.TOKEN holds exactly the value just stored.
            Constants.TOKEN = PreferenceUtil.getInstance(context).getString("key_token", "");
            // Observer event 10000 is sent with no data after the token is set, so listeners
            // already see the new session.
            AppObserverUtils.notifyDataChange(10000, null, null);
            //未记住的密码只留在内存中，供本次运行的重新登录使用
            Constants.PASS_WORD = mPassWord;

            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(MainActivity.MAIN_INTENT_FLAG, MainActivity.HOME_INTENT_FLAG);
            // CLEAR_TOP finishes activities above an existing MainActivity, and the extra selects
            // its home tab; finish() then removes this screen from the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            SingleToast.show(context, "登录失败");
        }
    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles the click first; the ids below are the three views registered in
        // initView().
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_delete_username:
                // Emptying the field fires the text watcher, which hides this icon.
                mUserNameEdt.setText("");
                break;
            default:
                break;
        }
    }

    private long mExitTime = 0;

    /**
     * Exit needs two presses within one second: with mExitTime at 0, a press at 5000 ms only
     * toasts and records 5000; a press at 5600 ms is 600 ms later, so it finishes and calls
     * exit(); a press at 6200 ms would toast again.
     */
    @Override
    public void onBackPressed() {
        if ((System.currentTimeMillis() - mExitTime) > 1000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
            MyApplication.getInstance().exit();
        }
    }
}
