/*
 * Shows a paged, pull-to-refresh list of daily records for one manage type, record type and date
 * taken from the arguments. `fetchData` and pull-down reload page 1, and pull-up requests the
 * current `pageIndex`. One listener handles both the list request and the delete request, telling
 * them apart by their tag strings. `mPullFlag` and `pageIndex` are shared between the request side
 * and `updateView`, which either replaces the list or appends to it. When `Constants.UNIT_TYPE` is
 * 0, a long press asks for confirmation, deletes the record and then reloads page 1.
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
import com.ixvivel.mobile_jchxq.adapter.DailyManagementDetailItemAdapter;
import com.ixvivel.mobile_jchxq.bean.ZbDailyDetailBean;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.dialog.SimpleDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;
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
public class DailyManagementDetailFragment extends BasePageFragment {

    private View mNoDataView;
    private TextView mNoDataTv;
    private DailyManagementDetailItemAdapter mDailyManagementItemAdapter;
    private PullToRefreshListView mRecordPullExpandLv;
    /**
     * `pageIndex` is 1-based and only moves forward in `updateView` when a page returns rows. Both
     * values are sent to the server as strings.
     */
    private int pageIndex = 1, pageSize = 20;
    private List<ZbDailyDetailBean.DataBean> mList = new ArrayList<>();

    /**
     * `mPullFlag` is read by `updateView`: 0 replaces `mList`, and 1 appends to it.
     */
    private int mPullFlag = 0;//0:pulldown，1：pullup
    private String manageType, recordType, mDate;
    /**
     * Set by the long press and read later by `deleteData` once the user confirms.
     */
    private String mRecordId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialy_management_detail, container, false);
        // Changes the host activity's window: a translucent status bar from KitKat on, and full
        // screen below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Arguments must be present; a null bundle would throw on the first `getString`.
        Bundle pageArguments = getArguments();
        manageType = pageArguments.getString("checkId");
        recordType = pageArguments.getString("deviceId");
        mDate = pageArguments.getString("date");
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {

        mNoDataView = view.findViewById(R.id.no_data_view);
        mNoDataTv = view.findViewById(R.id.no_data_tv);
        mNoDataTv.setText(getResources().getString(R.string.no_data_tip));

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_fragment_dialy_management_detail, null, false);
        mRecordPullExpandLv = view.findViewById(R.id.record_pull_lv);
        // The header is added before `setAdapter`, which older platform versions require for
        // ListView headers.
        mRecordPullExpandLv.getRefreshableView().addHeaderView(headerView);
        mRecordPullExpandLv.setMode(PullToRefreshBase.Mode.BOTH);
        mRecordPullExpandLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPullFlag = 0;
                pageIndex = 1;
                // Passing 1 skips the loading dialog, since the pull indicator already shows
                // progress.
                getData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPullFlag = 1;
                // `pageIndex` is not reset here; it already points past the last page that
                // returned rows.
                getData(1);
            }
        });
        mRecordPullExpandLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row i of `mList` sits at list position i+2, behind the headers, so tapping
                // position 2 opens `mList.get(0)`.
                if (position == 1) return;
                if (mList == null || mList.size() <= 0)
                    return;

                ZbDailyDetailBean.DataBean bean = mList.get(position - 2);
                int state = bean.getState();
                // Rows with state 1 have no detail page, so only a toast is shown.
                if (state == 1) {
                    SingleToast.show(getActivity(), "暂无详细信息");
                    return;
                }

                String recordId = bean.getRecordId();
                Intent intent = new Intent(getActivity(), DailyReportDetailActivity.class);
                intent.putExtra("recordId", recordId);
                startActivity(intent);

            }
        });
        // Deleting by long press is only enabled when `Constants.UNIT_TYPE` is 0.
        if (Constants.UNIT_TYPE == 0) {
            mRecordPullExpandLv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 1) return true;
                    if (mList == null || mList.size() <= 0) return true;

                    ZbDailyDetailBean.DataBean bean = mList.get(position - 2);
                    int state = bean.getState();
                    // The id is stored before the state check, but state-1 rows return without
                    // opening the confirm dialog.
                    mRecordId = bean.getRecordId();
                    if (state == 1) {
                        return true;
                    }
                    showConfirmDeleteDialog();
                    // Returning true consumes the long press so the item click does not also fire.
                    return true;
                }
            });
        }
        // The adapter receives the same `mList` instance that `updateView` clears and fills.
        mDailyManagementItemAdapter = new DailyManagementDetailItemAdapter(getActivity(), mList, manageType, recordType);
        mRecordPullExpandLv.getRefreshableView().setAdapter(mDailyManagementItemAdapter);
    }

    private void deleteData() {
        if (!PhoneUtil.checkNetInfo(getActivity())) {
            SingleToast.show(getActivity(), "请检查网络");
            return;
        }

        LoadDialog.showDialog(getActivity(), true, "正在删除数据");
        // The "deleteData" tag comes back as `requestType` in the shared listener.
        MobileEduService.getInstance(getActivity()).deleteData(mRecordId, 1, "deleteData", listener);
    }

    private void showConfirmDeleteDialog() {
        // `SimpleDialog` shows itself on construction, the listener is attached afterwards, and
        // outside touches do not close it.
        SimpleDialog simpleDialog = new SimpleDialog(getActivity(), "提示", "确定要删除此条数据吗吗？", "取消", "确定", false);
        simpleDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMyCancle() {

            }

            @Override
            public void onMySure() {
                deleteData();
            }
        });

    }

    private void getData(int pageEnable) {
        if (!PhoneUtil.checkNetInfo(getActivity())) {
            SingleToast.show(getActivity(), "请检查网络");
            mRecordPullExpandLv.onRefreshComplete();
            return;
        }

        // 0 means the loading dialog is shown (first load, after a delete, after a re-request); 1
        // means the pull indicator is relied on instead.
        if (pageEnable == 0) {
            LoadDialog.showDialog(getActivity(), true, "正在获取数据");
        }
        MobileEduService.getInstance(getActivity()).getDailyList(manageType, recordType, mDate, pageIndex + "", pageSize + "", "getDailyList", listener);
    }

    private RequestListener listener = new RequestCallBackModel() {

        @Override
        public void onSuccess(String response, String requestType) {
            // `super.onSuccess` runs first, before `code` and `msg` are checked below.
            super.onSuccess(response, requestType);
            // The refresh indicator and the loading dialog are both closed, whichever request
            // finished.
            mRecordPullExpandLv.onRefreshComplete();
            LoadDialog.hideDialog();
            if ("getDailyList".equals(requestType)) {
                if (code == 1) {
                    ZbDailyDetailBean bean = JsonTools.fromJson(response, ZbDailyDetailBean.class);
                    updateView(bean);
                } else {
                    ToastUtil.showToast(getActivity(), msg);
                }
            } else if ("deleteData".equals(requestType)) {
                if (code == 1) {
                    ToastUtil.showToast(getActivity(), "数据删除成功");
                    AppObserverUtils.notifyDataChange(10022, null, null);
                    mPullFlag = 0;
                    pageIndex = 1;
                    // After a successful delete, other observers are notified and the list reloads
                    // from page 1 with the loading dialog.
                    getData(0);
                } else {
                    ToastUtil.showToast(getActivity(), msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            LoadDialog.hideDialog();
            mRecordPullExpandLv.onRefreshComplete();
        }

        @Override
        public void re_request(String requestType) {
            super.re_request(requestType);
            LoadDialog.hideDialog();
            mRecordPullExpandLv.onRefreshComplete();
            // A re-request starts over from page 1, discarding the paging position.
            mPullFlag = 0;
            pageIndex = 1;
            getData(0);
        }
    };

    private void updateView(ZbDailyDetailBean bean) {
        // Data is appended after a pull-up and replaces the list otherwise. pageIndex advances
        // only when this page brought rows.
        if (mPullFlag == 0) {
            // The list is emptied and pushed to the adapter before new rows arrive, so a null bean
            // after a pull-down leaves the list empty with the no-data view shown.
            mList.clear();
            mDailyManagementItemAdapter.setData(mList);
        }

        if (bean != null) {
            mList.addAll(bean.getData());
            if (mList != null && mList.size() > 0) {
                if (bean.getData().size() > 0) {
                    // Example: with `pageIndex` 1, a page of 20 rows makes it 2; a later pull-up
                    // returning no rows leaves it at 2 and `mList` unchanged.
                    pageIndex++;
                }
                mDailyManagementItemAdapter.setData(mList);
                mNoDataView.setVisibility(View.GONE);
            } else {
                // Shown only when the accumulated list is empty, not just the latest page.
                mNoDataView.setVisibility(View.VISIBLE);
            }

        } else {
            mNoDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void fetchData() {
        mPullFlag = 0;
        pageIndex = 1;
        getData(0);
    }
}
