/*
 * Loads data at most once per view lifetime. onActivityCreated and setUserVisibleHint each record
 * one condition, then call prepareFetchData, which calls fetchData only when both hold and it has
 * not yet run. onDestroyView clears the view and data flags so the next view can load again.
 */
package com.ixvivel.mobile_jchxq.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixvivel.mobile_jchxq.dialog.LoadDialog;

/**
 * ViewPager 里的页面基类：界面建好且用户可见时才调用一次 fetchData（懒加载）
 * 不在 ViewPager 里时 setUserVisibleHint 不会被调用，不调用 fetchData，由页面自己加载
 */
public abstract class BasePageFragment extends Fragment implements View.OnClickListener {

    private boolean isViewInitiated;
    private boolean isVisibleToUser;
    /**
     * Guards against a second fetchData while the same view is alive.
     */
    private boolean isDataInitiated;

    public abstract void fetchData();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        prepareFetchData();
    }

    private void prepareFetchData() {
        // Either call order works, e.g. a page made visible before its view exists loads once
        // onActivityCreated sets isViewInitiated.
        if (isVisibleToUser && isViewInitiated && !isDataInitiated) {
            isDataInitiated = true;
            fetchData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // isVisibleToUser is left as it was, so a rebuilt view that is still visible loads again
        // in onActivityCreated.
        isViewInitiated = false;
        isDataInitiated = false;
    }

    @Override
    public void onClick(View v) {
    }

    public void disMissDlg() {
        // Skips hiding when the fragment has no activity or its activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            LoadDialog.hideDialog();
        }
    }
}
