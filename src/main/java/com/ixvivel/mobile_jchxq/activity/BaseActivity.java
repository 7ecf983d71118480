/*
 * Base for the app's screens that adds disMissDlg, which hides the shared LoadDialog only while
 * the activity isn't finishing.
 */
package com.ixvivel.mobile_jchxq.activity;

import com.ixvivel.mobile_jchxq.dialog.LoadDialog;

/**
 * 页面基类：标题栏等都在 BaseFragmentActivity 中，这里只加关闭加载框
 */
public class BaseActivity extends BaseFragmentActivity {

    public void disMissDlg() {
        if (!isFinishing()) {
            LoadDialog.hideDialog();
        }
    }
}
