/*
 * Hosts two tabs in a RadioGroup, each showing its own DailyManagementDetailSwitchFragment in
 * fl_content under a fixed tag. The two fragments differ only in their arguments: checkId "1" or
 * "2", plus the date from the Intent. The starting tab comes from the manageType extra, which
 * defaults to "1". Selecting that tab through check() triggers onCheckedChanged, which creates or
 * re-attaches the fragment and detaches the previous one, tracked in currentTab.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.app.MyApplication;
import com.ixvivel.mobile_jchxq.fragment.DailyManagementDetailSwitchFragment;
import com.ixvivel.mobile_jchxq.util.SystemStatusManager;

/**
 * 标准化动态二级界面；
 */
public class DailySecondManagementActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RadioGroup mRgSelect;
    private FragmentManager mFragmentManager;
    /**
     * Tag of the fragment now shown. It is empty until the first tab is chosen, and it prevents
     * rebuilding when the same tab is picked again.
     */
    private String currentTab = "";
    /**
     * These strings are also the tags passed to findFragmentByTag.
     */
    private static String RB_STANDARD_DYNAMIC = "standard_dynamic";
    private static String RB_DYNAMIC_INDUSTRY = "dynamic_industry";
    private String mDate;
    private String manageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_dynamic);
        mFragmentManager = getSupportFragmentManager();
        mRgSelect = findViewById(R.id.rg_select);

        findViewById(R.id.iv_common_back).setOnClickListener(this);
        mDate = getIntent().getStringExtra("date");
        manageType = getIntent().getStringExtra("manageType");
        if(TextUtils.isEmpty(manageType)){
            manageType="1";
        }
        // The listener is set before check() so that the initial check loads the first fragment.
        mRgSelect.setOnCheckedChangeListener(this);
        if (manageType.equals("1")) {
            mRgSelect.check(R.id.rb_standard_dynamic);
        }else {
            mRgSelect.check(R.id.rb_dynamic_industry);
        }
    }

    //半透明化状态栏
    public void setTranslucentStatus() {
        // The translucent flag is applied only on KitKat and newer, but the tint below runs on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.drawable.title_bg);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
        }
    }

    @Override
    @SuppressLint("Recycle")
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Bundle bundle = new Bundle();
        switch (checkedId) {
            case R.id.rb_standard_dynamic: //标准动态
                // Re-selecting the tab already shown does nothing.
                if (!RB_STANDARD_DYNAMIC.equals(currentTab)) {
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    // The old fragment is detached rather than removed. It stays in the manager
                    // and can be re-attached by its tag later.
                    if (currentTab != null) {
                        Fragment fragment = mFragmentManager.findFragmentByTag(currentTab);
                        if (fragment != null) {
                            transaction.detach(fragment);
                        }
                    }
                    Fragment mFragment = mFragmentManager.findFragmentByTag(RB_STANDARD_DYNAMIC);
                    // A fragment is created once per tag; later selections re-attach the same
                    // instance.
                    if (mFragment == null) {
                        mFragment = new DailyManagementDetailSwitchFragment();
                        transaction.add(R.id.fl_content, mFragment, RB_STANDARD_DYNAMIC);
                    } else {
                        transaction.attach(mFragment);
                    }
                    // Arguments are set again on each switch: checkId "1" here and "2" for the
                    // other tab.
                    bundle.putString("checkId","1");
                    bundle.putString("date",mDate);
                    mFragment.setArguments(bundle);
                    // commitAllowingStateLoss commits even if state was already saved.
                    // executePendingTransactions applies the switch at once, before currentTab is
                    // updated.
                    transaction.commitAllowingStateLoss();
                    mFragmentManager.executePendingTransactions();
                    currentTab = RB_STANDARD_DYNAMIC;
                }
                break;
            case R.id.rb_dynamic_industry: // 行业动态
                if (!RB_DYNAMIC_INDUSTRY.equals(currentTab)) {
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    if (currentTab != null) {
                        Fragment fragment = mFragmentManager.findFragmentByTag(currentTab);
                        if (fragment != null) {
                            transaction.detach(fragment);
                        }
                    }
                    Fragment mFragment = mFragmentManager.findFragmentByTag(RB_DYNAMIC_INDUSTRY);
                    if (mFragment == null) {
                        mFragment = new DailyManagementDetailSwitchFragment();
                        transaction.add(R.id.fl_content, mFragment, RB_DYNAMIC_INDUSTRY);
                    } else {
                        transaction.attach(mFragment);
                    }
                    bundle.putString("checkId","2");
                    bundle.putString("date",mDate);
                    mFragment.setArguments(bundle);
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
        // finish() runs after the default back handling, so back always closes this screen.
        finish();
    }
}
