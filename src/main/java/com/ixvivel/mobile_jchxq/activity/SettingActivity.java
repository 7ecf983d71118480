/*
 * Shows the settings screen with two entries. Change password opens AlterPsdActivity. Logout asks
 * for confirmation first; it then clears the stored login values, opens LoginActivity, notifies
 * observers through AppObserverUtils with code 10001 and closes this screen.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.dialog.SimpleDialog;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;
import com.ixvivel.mobile_jchxq.util.PreferenceUtil;

public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
    }

    private void initView() {
        setTitle("设置");
        findViewById(R.id.rl_logout).setOnClickListener(this);
        findViewById(R.id.rl_alter_psd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_logout:
                logOut();
                break;
            case R.id.rl_alter_psd:
                startActivity(new Intent(this,AlterPsdActivity.class));
                break;
        }
    }

    /**
     * 注销操作
     */
    private void logOut() {
        new SimpleDialog(this, "提示", "确定要注销？", "取消", "确定", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                //清除本地保存的登录信息
                PreferenceUtil.getInstance(SettingActivity.this);
                // getInstance is called with this activity first and its return value is
                // discarded. clearStringValues is then called statically on the five login keys.
                PreferenceUtil.clearStringValues(
                        "key_token",
                        "key_user_id",
                        "key_display_name",
                        "key_unit_name",
                        "key_header_url"
                        );
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent);
                // Observers are notified after LoginActivity has been started and before this
                // screen finishes. The code 10001 is passed along with two null arguments.
                AppObserverUtils.notifyDataChange(10001,null,null);
                finish();
            }

            @Override
            public void onMyCancle() {

            }
        });
    }
}
