/*
 * Hosts two tabs of DailyManagementFragment behind a radio group, swapping them in the fl_content
 * container. Each tab's fragment is found or created by its tag and given a deviceId of "1" or "2"
 * plus the date from the launching intent. The target fragment is attached while the previously
 * shown tab's fragment is detached. currentTab holds the tag of the shown tab, so reselecting that
 * tab rebuilds nothing. Checking the first button in onCreate fires the listener, so the first tab
 * is shown on start.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.app.MyApplication;
import com.ixvivel.mobile_jchxq.fragment.DailyManagementFragment;
import com.ixvivel.mobile_jchxq.util.SystemStatusManager;

public class DailyManageActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener{

    /**
     * Date string from the launching intent, passed unchanged to both tabs.
     */
    private String mDate;
    private RadioGroup mRgSelect;
    /**
     * Fragment tags for the two tabs; these are also the values currentTab takes.
     */
    private static String RB_STANDARD_DYNAMIC = "standard_dynamic";
    private static String RB_DYNAMIC_INDUSTRY = "dynamic_industry";
    private FragmentManager mFragmentManager;
    /**
     * Starts empty, which matches neither tag, so the first selection always runs a transaction.
     */
    private String currentTab = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        MyApplication.getInstance().addActivity(DailyManageActivity.this);
        setContentView(R.layout.activity_dynamic);
        mFragmentManager = getSupportFragmentManager();

        mRgSelect = findViewById(R.id.rg_select);
        findViewById(R.id.iv_common_back).setOnClickListener(this);

        mDate = getIntent().getStringExtra("date");

        // The listener is set before check so that the initial check reaches onCheckedChanged.
        mRgSelect.setOnCheckedChangeListener(this);
        mRgSelect.check(R.id.rb_standard_dynamic);
    }

    /**
     * 设置状态栏透明（4.4以上）并设置状态栏颜色
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // 设置Window的FLAG_TRANSLUCENT_STATUS标记
            WindowManager.LayoutParams winParams = window.getAttributes();
            // The translucent flag is OR-ed into the existing window flags rather than replacing
            // them. Below KitKat only the tint setup runs.
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        //设置状态栏颜色
        tintManager.setStatusBarTintResource(R.drawable.title_bg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_common_back) {
            finish();
        }
    }

    @SuppressLint("Recycle")
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        Bundle data = new Bundle();
        switch (checkedId) {
            case R.id.rb_standard_dynamic:
                if (!RB_STANDARD_DYNAMIC.equals(currentTab)) {
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    if (currentTab != null) {
                        Fragment fragment = mFragmentManager.findFragmentByTag(currentTab);
                        if (fragment != null) {
                            // Detaching keeps the old fragment in the manager under its tag, so
                            // switching back reattaches it instead of creating a new one.
                            transaction.detach(fragment);
                        }
                    }
                    Fragment fragment = mFragmentManager.findFragmentByTag(RB_STANDARD_DYNAMIC);
                    if (fragment == null) {
                        fragment = new DailyManagementFragment();
                        transaction.add(R.id.fl_content, fragment, RB_STANDARD_DYNAMIC);
                    } else {
                        transaction.attach(fragment);
                    }
                    // Arguments are set again on every switch, including for a reattached
                    // fragment.
                    data.putString("deviceId", "1");
                    data.putString("date", mDate);
                    fragment.setArguments(data);
                    // commitAllowingStateLoss does not throw if the activity state was already
                    // saved. executePendingTransactions then applies the swap immediately, before
                    // currentTab is updated.
                    transaction.commitAllowingStateLoss();
                    mFragmentManager.executePendingTransactions();
                    currentTab = RB_STANDARD_DYNAMIC;
                }

                break;
            case R.id.rb_dynamic_industry:
                if (!RB_DYNAMIC_INDUSTRY.equals(currentTab)) {
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    if (currentTab != null) {
                        Fragment fragment = mFragmentManager.findFragmentByTag(currentTab);
                        if (fragment != null) {
                            transaction.detach(fragment);
                        }
                    }
                    Fragment fragment = mFragmentManager.findFragmentByTag(RB_DYNAMIC_INDUSTRY);
                    if (fragment == null) {
                        fragment = new DailyManagementFragment();
                        transaction.add(R.id.fl_content, fragment, RB_DYNAMIC_INDUSTRY);
                    } else {
                        transaction.attach(fragment);
                    }
                    // Same steps as the first tab, but with deviceId 2 under its own tag.
                    data.putString("deviceId", "2");
                    data.putString("date", mDate);
                    fragment.setArguments(data);
                    transaction.commitAllowingStateLoss();
                    mFragmentManager.executePendingTransactions();
                    currentTab = RB_DYNAMIC_INDUSTRY;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
