/*
 * Shows a paged, pull-to-refresh expandable list of daily count groups for the type passed in the
 * "deviceId" argument. onCreateView reads that argument, builds the view and requests page 1 with
 * a loading dialog. Later loads come from pull-down, pull-up or observer 10022, and all of them go
 * through getData into the shared listener. The listener ends the refresh indicator, hides the
 * dialog and hands the parsed bean to updateView, which replaces or appends rows depending on
 * mPullFlag and advances pageIndex. Tapping a child opens DailySecondManagementActivity with that
 * group's date and the type.
 */
package com.ixvivel.mobile_jchxq.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.activity.DailySecondManagementActivity;
import com.ixvivel.mobile_jchxq.adapter.DailyManagementItemAdapter;
import com.ixvivel.mobile_jchxq.bean.DailyCountBean;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.ObserverListener;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.ixvivel.mobile_jchxq.util.ToastUtil;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class DailyManagementFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialy_management,container,false);
        // manageType must be read before initView, because the adapter is built with it and every
        // request sends it. getArguments() is dereferenced directly, so the fragment needs an
        // arguments Bundle.
        manageType = getArguments().getString("deviceId");
        initView(view);
        pageIndex = 1;
        // Tag 0 shows the loading dialog. The pull and observer paths pass 1 because the pull
        // indicator already shows progress.
        getData(0);

        return view;
    }

    private View mNoDataView;
    private TextView mNoDataTv;
    private PullToRefreshExpandableListView mRecordPullExpandLv;
    private DailyManagementItemAdapter mDailyManagementItemAdapter;
    private String manageType;
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * The adapter holds this list. updateView clears and refills it in place and passes the same
     * instance back through setData.
     */
    private List<DailyCountBean.DataBean> mDataList = new ArrayList<DailyCountBean.DataBean>();

    private void initView(View view){
        mNoDataView = view.findViewById(R.id.no_data_view);
        mNoDataTv = view.findViewById(R.id.no_data_tv);
        mNoDataTv.setText(getResources().getString(R.string.no_data_tip));
        mRecordPullExpandLv = view.findViewById(R.id.record_pull_lv);
        // A null indicator removes the default expand arrow from each group row.
        mRecordPullExpandLv.getRefreshableView().setGroupIndicator(null);
        mRecordPullExpandLv.setMode(PullToRefreshBase.Mode.BOTH);
        mDailyManagementItemAdapter = new DailyManagementItemAdapter(getActivity(),mDataList,manageType);
        mRecordPullExpandLv.getRefreshableView().setAdapter(mDailyManagementItemAdapter);

        // Another part of the app can post key 10022 to reload page 1 without a dialog. onDestroy
        // unregisters the same key.
        AppObserverUtils.registerObserver(10022, new ObserverListener() {
            @Override
            public void notifyChange(Bundle key, Object result) {
                mPullFlag = 0;
                pageIndex = 1;
                getData(1);
            }
        });
        mRecordPullExpandLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                mPullFlag = 0;
                pageIndex = 1;
                getData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // pageIndex is left as is here, because updateView already advanced it after the
                // last non-empty page. Flag 1 makes updateView append instead of replace.
                mPullFlag = 1;
                getData(1);
            }
        });
        mRecordPullExpandLv.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Returning true consumes the group click, so tapping a group never collapses or
                // expands it. Groups stay open as updateView leaves them.
                return true;
            }
        });
        mRecordPullExpandLv.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // Only groupPosition is used, so every child of a group opens the same date.
                String date = mDataList.get(groupPosition).getDate();
                Intent intent = new Intent(getActivity(), DailySecondManagementActivity.class);
                intent.putExtra("date",date);
                intent.putExtra("manageType",manageType);
                startActivity(intent);
                return false;
            }
        });
    }

    /**
     * 0 means the next reply replaces the list and 1 means it is appended. Every caller sets this
     * before calling getData.
     */
    private int mPullFlag = 0;
    private void getData(int tag){
        // Without a network no request is made, and the pull indicator is completed here.
        if (!PhoneUtil.checkNetInfo(getActivity())) {
            SingleToast.show(getActivity(), "请检查网络");
            mRecordPullExpandLv.onRefreshComplete();
            return;
        }
        if (tag == 0) {
            LoadDialog.showDialog(getActivity(), true, "数据加载中...");
        }
        // "getDataBean" is passed as the where tag and checked in onSuccess to match the reply.
        MobileEduService.getInstance(getActivity()).getDayListCount(manageType,pageIndex+"",pageSize+"", "getDataBean", listener);
    }

    private RequestListener listener = new RequestCallBackModel(){
        @Override
        public void onSuccess(String json, String where) {
            super.onSuccess(json, where);
            mRecordPullExpandLv.onRefreshComplete();
            LoadDialog.hideDialog();
            if ("getDataBean".equals(where)){
                // code and msg are inherited from RequestCallBackModel. Only code 1 is parsed; any
                // other code toasts msg and leaves the list unchanged.
                if (code == 1){
                    DailyCountBean bean = JsonTools.fromJson(json,DailyCountBean.class);
                    updateView(bean);
                } else {
                    ToastUtil.showToast(getActivity(), msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            mRecordPullExpandLv.onRefreshComplete();
            LoadDialog.hideDialog();
        }

        // A re-request restarts from page 1 in replace mode and shows the dialog again.
        @Override
        public void re_request(String where) {
            super.re_request(where);
            mRecordPullExpandLv.onRefreshComplete();
            LoadDialog.hideDialog();
            mPullFlag = 0;
            pageIndex = 1;
            getData(0);
        }
    };

    private void updateView(DailyCountBean bean){
        // In replace mode the adapter is given the emptied list before the new rows arrive, so a
        // null bean leaves the list blank.
        if (mPullFlag == 0){
            mDataList.clear();
            mDailyManagementItemAdapter.setData(mDataList);
        }
        if (bean != null){
            mDataList.addAll(bean.getData());
            if (mDataList != null && mDataList.size()>0){
                // The page advances only when this page brought rows. For example, after 20 rows
                // from page 1, pageIndex becomes 2 for the next pull-up.
                if (bean.getData().size()>0){
                    pageIndex = pageIndex+1;
                }
                mDailyManagementItemAdapter.setData(mDataList);
                mNoDataView.setVisibility(View.GONE);
                // Every group is expanded after each update, because group clicks are consumed and
                // cannot open them.
                for (int i = 0;i<mDailyManagementItemAdapter.getGroupCount();i++){
                    mRecordPullExpandLv.getRefreshableView().expandGroup(i);//设置默认展开
                }
            } else {
                // The no-data view appears only when the merged list is empty, so an empty pull-up
                // page keeps the earlier rows shown.
                mNoDataView.setVisibility(View.VISIBLE);
            }
        } else {
            mNoDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops notification 10022 from reaching this fragment after it is
        // destroyed.
        AppObserverUtils.unRegisterObserver(10022);
    }
}
