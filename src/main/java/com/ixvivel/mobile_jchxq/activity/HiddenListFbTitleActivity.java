/*
 * Switches between two fragments in R.id.fl_content via a RadioGroup, keeping each fragment once
 * it has been created. onCheckedChanged detaches the fragment tagged by currentTab, then
 * re-attaches the target found by its tag or adds a new one under that tag, and stores that tag in
 * currentTab. initView checks rb_standard_dynamic, so HiddenListFbFragment shows first. The status
 * bar is set up before setContentView.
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
import com.ixvivel.mobile_jchxq.fragment.HiddenListFbFragment;
import com.ixvivel.mobile_jchxq.fragment.HiddenListSelfFragment;
import com.ixvivel.mobile_jchxq.util.SystemStatusManager;

/**
 * 隐患排查
 */
public class HiddenListFbTitleActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Used both as fragment tags and as currentTab values. rb_dynamic_industry shows
     * HiddenListSelfFragment under RB_DYNAMIC_INDUSTRY, and rb_standard_dynamic shows
     * HiddenListFbFragment.
     */
    private static String RB_DYNAMIC_INDUSTRY = "dynamic_industry";
    private static String RB_STANDARD_DYNAMIC = "standard_dynamic";
    private FragmentManager mFragmentManager;
    /**
     * Starts empty, so on the first switch no fragment is found by this tag and nothing is
     * detached.
     */
    private String currentTab = "";
    private RadioGroup mRgSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_hidden_check_fb_title);
        mFragmentManager = getSupportFragmentManager();
        initView();
    }

    private void initView() {
        mRgSelect = findViewById(R.id.rg_select);
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        mRgSelect.setOnCheckedChangeListener(this);
        // The listener is set first because check() triggers onCheckedChanged, which adds the
        // first fragment.
        mRgSelect.check(R.id.rb_standard_dynamic);
    }

    /**
     * 修改状态栏为全透明
     */
    public void setTranslucentStatus() {
        // The translucent flag is set only from KitKat on; the tint manager below runs on every
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.drawable.title_bg);//通知栏所需颜色
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
        }
    }

    @SuppressLint("Recycle")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_standard_dynamic:
                // Re-checking the tab that is already shown does nothing.
                if (!RB_STANDARD_DYNAMIC.equals(currentTab)) {
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    if (currentTab != null) {
                        Fragment currentFragment = mFragmentManager.findFragmentByTag(currentTab);
                        if (currentFragment != null) {
                            // Detach removes the fragment's view but keeps it in the manager, so a
                            // later attach reuses the same instance.
                            transaction.detach(currentFragment);
                        }
                    }
                    Fragment targetFragment = mFragmentManager.findFragmentByTag(RB_STANDARD_DYNAMIC);
                    if (targetFragment == null) {
                        transaction.add(R.id.fl_content, new HiddenListFbFragment(), RB_STANDARD_DYNAMIC);
                    } else {
                        transaction.attach(targetFragment);
                    }
                    // commitAllowingStateLoss permits a switch after state has been saved.
                    // executePendingTransactions applies it at once, so the next switch can find
                    // the fragment by its tag.
                    transaction.commitAllowingStateLoss();
                    mFragmentManager.executePendingTransactions();
                    currentTab = RB_STANDARD_DYNAMIC;
                }
                break;
            case R.id.rb_dynamic_industry:
                if (!RB_DYNAMIC_INDUSTRY.equals(currentTab)) {
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    if (currentTab != null) {
                        Fragment currentFragment = mFragmentManager.findFragmentByTag(currentTab);
                        if (currentFragment != null) {
                            transaction.detach(currentFragment);
                        }
                    }
                    Fragment targetFragment = mFragmentManager.findFragmentByTag(RB_DYNAMIC_INDUSTRY);
                    if (targetFragment == null) {
                        transaction.add(R.id.fl_content, new HiddenListSelfFragment(), RB_DYNAMIC_INDUSTRY);
                    } else {
                        transaction.attach(targetFragment);
                    }
                    transaction.commitAllowingStateLoss();
                    mFragmentManager.executePendingTransactions();
                    // Recorded only after the transaction runs, so the next switch detaches this
                    // fragment.
                    currentTab = RB_DYNAMIC_INDUSTRY;
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // finish() is called after the default back handling.
        super.onBackPressed();
        finish();
    }
}
