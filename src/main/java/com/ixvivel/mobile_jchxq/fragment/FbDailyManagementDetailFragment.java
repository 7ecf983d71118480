/*
 * Shows a paged, pull-to-refresh list of daily reports for the "checkId" and "deviceId" pair
 * passed as arguments, plus an add button shown only while Constants.WORKSTATE is 1. onCreateView
 * sends no request itself. Loads start from fetchData, from a pull, or from returning from
 * NewDailyReportActivity with request code 10001. Each reply goes through the shared listener,
 * which stores the work state in Constants.WORKSTATE. updateView then replaces or appends rows
 * according to mPullFlag and refreshes the button. Tapping a row opens DailyReportDetailActivity
 * with its recordId, unless the row's state is 1.
 */
package com.ixvivel.mobile_jchxq.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.activity.DailyReportDetailActivity;
import com.ixvivel.mobile_jchxq.activity.NewDailyReportActivity;
import com.ixvivel.mobile_jchxq.adapter.FbDailyManagementDetailItemAdapter;
import com.ixvivel.mobile_jchxq.bean.DayListSubUnitBean;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.Constants;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.ixvivel.mobile_jchxq.util.ToastUtil;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FbDailyManagementDetailFragment extends BasePageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fb_dialy_management_detail,container,false);
        // The flags go on the host activity's window, so they change the whole screen: a
        // translucent status bar on KitKat and later, full screen before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        Bundle bundle = getArguments();
        // Both ids must be read before initView, because the adapter and the add button's intent
        // take them.
        manageType = bundle.getString("checkId");
        recordType = bundle.getString("deviceId");
        initView(view);

        return view;
    }

    private View mNoDataView;
    private TextView mNoDataTv;
    private PullToRefreshListView mRecordPLv;
    private View mAddBtn;
    private FbDailyManagementDetailItemAdapter mDailyManagementItemAdapter;
    private String manageType; // checkId
    private String recordType;
    private List<DayListSubUnitBean.DataBean> mDataList = new ArrayList<DayListSubUnitBean.DataBean>();

    private void initView(View view){
        mNoDataView = view.findViewById(R.id.no_data_view);
        mNoDataTv = view.findViewById(R.id.no_data_tv);
        mNoDataTv.setText("没有找到相关结果");
        mRecordPLv = view.findViewById(R.id.fb_record_pull_lv);

        mDailyManagementItemAdapter = new FbDailyManagementDetailItemAdapter(getActivity(),mDataList,manageType,recordType);
        mRecordPLv.getRefreshableView().setAdapter(mDailyManagementItemAdapter);

        mRecordPLv.setMode(PullToRefreshBase.Mode.BOTH);
        mRecordPLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPullFlag = 0;
                pageIndex = 1;
                getData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPullFlag = 1;
                getData(1);
            }
        });
        mRecordPLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (mDataList!= null && mDataList.size()>0){
                    // List positions are one ahead of mDataList, so position reads index position-1.
                    DayListSubUnitBean.DataBean bean = mDataList.get(position-1);
                    // Rows with state 1 have no detail, so a toast is shown and nothing is opened.
                    if (bean.getState() == 1){
                        SingleToast.show(getActivity(),"暂无详细信息");
                        return;
                    }
                    String recordId = bean.getRecordId();
                    Intent intent = new Intent(getActivity(),DailyReportDetailActivity.class);
                    intent.putExtra("recordId",recordId);
                    startActivity(intent);
                }
            }
        });

        mAddBtn = view.findViewById(R.id.add_btn);
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),NewDailyReportActivity.class);
                intent.putExtra("manageType",manageType);
                intent.putExtra("recordType",recordType);
                // Request code 10001 is matched in onActivityResult to reload page 1.
                startActivityForResult(intent,10001);
            }
        });
        // Constants.WORKSTATE is static, so until this fragment gets its first reply the button
        // follows the last stored value.
        refreshBtn();
    }

    /**
     * This is the 1-based page for the next request. It resets to 1 for replace loads and grows
     * only after a non-empty page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private int mPullFlag = 0;

    private void getData(int tag){
        if (!PhoneUtil.checkNetInfo(getActivity())) {
            SingleToast.show(getActivity(), "请检查网络");
            mRecordPLv.onRefreshComplete();
            return;
        }
        // The dialog needs tag 0, an attached activity and window focus. Otherwise the request
        // still goes out, just without a dialog.
        if (tag == 0 && getActivity() !=null && getActivity().hasWindowFocus())
            LoadDialog.showDialog(getActivity(),true,"正在获取数据");
        MobileEduService.getInstance(getActivity()).getDayListBySubUnit(manageType,recordType,pageIndex+"",pageSize+"","getDataBean",listener);
    }

    private RequestListener listener = new RequestCallBackModel(){
        @Override
        public void onSuccess(String json, String where) {
            super.onSuccess(json, where);
            mRecordPLv.onRefreshComplete();
            disMissDlg();
            if ("getDataBean".equals(where)){
                if (code == 1){
                    DayListSubUnitBean bean = JsonTools.fromJson(json,DayListSubUnitBean.class);
                    // The work state is stored before updateView, so the refreshBtn call at its
                    // end sees the new value.
                    Constants.WORKSTATE = bean.getWorkState();
                    updateView(bean);
                } else {
                    ToastUtil.showToast(getActivity(), msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            // On failure the no-data view is shown even when rows from earlier pages are still in
            // the list.
            mNoDataView.setVisibility(View.VISIBLE);
            mRecordPLv.onRefreshComplete();
            disMissDlg();
        }

        @Override
        public void re_request(String where) {
            super.re_request(where);
            mRecordPLv.onRefreshComplete();
            LoadDialog.hideDialog();
            // Unlike DailyManagementFragment, this retry keeps the current pageIndex and
            // mPullFlag, so a failed pull-up asks for the same page again.
            getData(0);
        }
    };

    private void refreshBtn(){
        if (Constants.WORKSTATE == 1){
            mAddBtn.setVisibility(View.VISIBLE);
        } else {
            mAddBtn.setVisibility(View.GONE);
        }
    }

    private void updateView(DayListSubUnitBean bean){
        // Replace mode empties the adapter before appending, so a null bean leaves an empty list
        // with the no-data view.
        if (mPullFlag == 0){
            mDataList.clear();
            mDailyManagementItemAdapter.setData(mDataList);
        }
        if (bean != null){
            mDataList.addAll(bean.getData());
            if (mDataList != null && mDataList.size()>0){
                // The page advances only when this page brought rows. For example, 20 rows from
                // page 1 make the next pull-up request page 2.
                if (bean.getData().size()>0){
                    pageIndex = pageIndex+1;
                }
                mDailyManagementItemAdapter.setData(mDataList);
                mNoDataView.setVisibility(View.GONE);
            } else {
                mNoDataView.setVisibility(View.VISIBLE);
            }
        } else {
            mNoDataView.setVisibility(View.VISIBLE);
        }
        // The button is re-evaluated after every successful parse, even when no rows came back.
        refreshBtn();
    }

    // 新增页面返回更新页面
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so returning from the new-report screen in any way reloads
        // page 1 with the dialog.
        if (requestCode == 10001){
            mPullFlag = 0;
            pageIndex = 1;
            getData(0);
        }
    }

    @Override
    public void fetchData() {
        mPullFlag = 0;
        pageIndex = 1;
        getData(0);
    }
}
