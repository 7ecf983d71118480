/*
 * Shows a paged, pull-to-refresh list of fire approval records filtered by a level. Tapping a
 * record opens its detail screen, and when Constants.UNIT_TYPE is 0 a long press deletes the
 * record after confirmation. Every load goes through getData, and its reply arrives in the shared
 * listener, which routes it by method tag to updateView or to the delete branch. mPullFlag and
 * pageIndex are the shared paging state: each full reload sets them to 0 and 1 first, while
 * pull-up sets only mPullFlag so the already advanced pageIndex fetches the next page. A level
 * chosen in the header popup returns through observer key 10021 and restarts loading from page 1.
 */
package com.ixvivel.mobile_jchxq.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.activity.FireApprovalDetailActivity;
import com.ixvivel.mobile_jchxq.adapter.FireApprovalItemAdapter;
import com.ixvivel.mobile_jchxq.bean.DataInit;
import com.ixvivel.mobile_jchxq.bean.FireApprovalBean;
import com.ixvivel.mobile_jchxq.bean.Level;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.dialog.SimpleDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;
import com.ixvivel.mobile_jchxq.util.Constants;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.ObserverListener;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.ixvivel.mobile_jchxq.util.TimeUtil;
import com.ixvivel.mobile_jchxq.util.ToastUtil;
import com.ixvivel.mobile_jchxq.view.PopView;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FireApprovalFragment extends BasePageFragment {

    /**
     * Read from the "deviceId" argument; getData compares it with "1" to choose between sending
     * today's date and an empty date, so the argument must be present before any load.
     */
    private String manageType;
    private String mDviceName;
    /**
     * Record chosen by the last long press; deleteData sends this id, so it must be set before the
     * confirm dialog's sure action runs.
     */
    private String mRecordId;
    private String mDate;

    private View mHeaderView;

    private View mNoDataView ;
    private TextView mNoDataTv ;
    private PullToRefreshListView mRecordPullLv;
    private FireApprovalItemAdapter mFireApprovalItemAdapter;

    private View fire_level_ll ;
    private TextView fire_level_select_tv ;

    /**
     * Next page to request, starting at 1; updateView increments it after a non-empty page and
     * every full reload resets it to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private List<FireApprovalBean.DataBean> mDataList = new ArrayList<>();
    /**
     * 0 makes updateView replace mDataList with the reply; 1 makes it append the reply to the rows
     * already shown.
     */
    private int mPullFlag = 0;
    private List<Level> mLevelList = new ArrayList<>();
    private Level mSelectLevel ;
    /**
     * Level value sent with each request; starts at 0 and is replaced by the value of the level
     * picked through observer key 10021.
     */
    private int mLevel = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fire_approval, container, false);
        Bundle bundle = getArguments();
        manageType = bundle.getString("deviceId");
        mDviceName = bundle.getString("deviceName");
        // The first level is the initial selection; an empty list falls back to a blank Level so
        // mSelectLevel is never null when handed to the popup.
        mLevelList = DataInit.initFireSelectLevelList();
        if (mLevelList != null && mLevelList.size() > 0) {
            mSelectLevel = mLevelList.get(0);
        } else {
            mSelectLevel = new Level();
        }


        initView(view);


        // Receives the level picked in the header popup, shows its name, stores its value and
        // reloads from page 1 with the loading dialog; the key is unregistered in onDestroy.
        AppObserverUtils.registerObserver(10021,
                new ObserverListener() {
                    @Override
                    public void notifyChange(Bundle bundle, Object obj) {
                        mSelectLevel = (Level) obj;
                        fire_level_select_tv.setText(mSelectLevel.getLevelName());
                        mLevel = mSelectLevel.getLevelValue();
                        mPullFlag = 0 ;
                        pageIndex = 1 ;
                        getData(0);
                    }
                });


        return view;

    }

    private void initView(View view) {
        mNoDataView = view.findViewById(R.id.no_data_view) ;
        mNoDataTv = view.findViewById(R.id.no_data_tv) ;
        mNoDataTv.setText(getResources().getString(R.string.no_data_tip));

        mRecordPullLv = view.findViewById(R.id.record_pull_lv);
        mRecordPullLv.setMode(PullToRefreshBase.Mode.BOTH);//设置上下拉

        // The filter header is added as a list header, which shifts the item positions the click
        // listeners below translate into list indexes.
        mHeaderView = LayoutInflater.from(getActivity())
                .inflate(R.layout.header_activity_fire_approval, null, false);
        mRecordPullLv.getRefreshableView().addHeaderView(mHeaderView);

        fire_level_ll = mHeaderView.findViewById(R.id.fire_level_ll) ;
        fire_level_select_tv = mHeaderView.findViewById(R.id.fire_level_select_tv);
        // The fragment itself handles the header click in onClick.
        fire_level_ll.setOnClickListener(FireApprovalFragment.this);


        mFireApprovalItemAdapter = new FireApprovalItemAdapter(getActivity(), mDataList);
        mRecordPullLv.getRefreshableView().setAdapter(mFireApprovalItemAdapter);
        // Pull-down resets to page 1 and replaces the list; pull-up keeps pageIndex and appends.
        // Both pass flag 1, so no loading dialog covers the pull indicator.
        mRecordPullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPullFlag = 0 ;
                pageIndex = 1 ;
                getData(1);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPullFlag = 1 ;
                getData(1);
            }
        });

        mRecordPullLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is treated as the filter header and data rows start at position 2, so
                // position 2 maps to mDataList index 0 and position 5 to index 3.
                if (position == 1 ) {
                    return ;
                }
                if (mDataList != null && mDataList.size() > 0) {
                    FireApprovalBean.DataBean dataBean = mDataList.get(position-2);
                    Intent intent = new Intent(getActivity(), FireApprovalDetailActivity.class);
                    intent.putExtra("recordId", dataBean.getRecordId());
                    startActivity(intent);
                }
            }
        });

        // Long-press delete is wired only when Constants.UNIT_TYPE is 0; returning true consumes
        // the long press, including on the header row, so no item click follows.
        if (Constants.UNIT_TYPE == 0) {
            mRecordPullLv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    if (position == 1 ) {
                        return true ;
                    }

                    if (mDataList != null && mDataList.size() > 0) {

                        FireApprovalBean.DataBean mDataBean = mDataList.get(position-2);
                        mRecordId = mDataBean.getRecordId();
                        showConfirmDeleteDialog();
                    }

                    return true;
                }
            });
        }
    }

    /**
     * Sends the delete for mRecordId under the "deleteData" tag; the listener reloads page 1 when
     * the server reports success.
     */
    private void deleteData() {
        if (!PhoneUtil.checkNetInfo(getActivity())){
            SingleToast.show(getActivity(),"请检查网络");
            return;
        }
        LoadDialog.showDialog(getActivity(), true, "正在删除数据");
        MobileEduService.getInstance(getActivity())
                .deleteData(mRecordId, 3, "deleteData", listener);
    }

    /**
     * Builds the confirmation dialog whose sure action calls deleteData; cancel does nothing.
     */
    private void showConfirmDeleteDialog() {
        final SimpleDialog mSimpleDialog = new SimpleDialog(getActivity(),
                "提示", "确定要删除此条数据吗吗？",
                "取消", "确定",
                false);
        mSimpleDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

            @Override
            public void onMySure() {
                deleteData() ;
            }

            @Override
            public void onMyCancle() {
            }
        });
    }

    /**
     * Flag 0 shows the blocking loading dialog, only while the activity has window focus; flag 1
     * relies on the pull indicator. Without network the indicator is still completed so it does
     * not keep spinning. Paging values go out as strings, e.g. page 2 and size 20 become "2" and
     * "20".
     */
    private void getData(int flag) {
        if (!PhoneUtil.checkNetInfo(getActivity())){
            SingleToast.show(getActivity(),"请检查网络");
            mRecordPullLv.onRefreshComplete();
            return ;
        }
        if (flag == 0 && getActivity() != null && getActivity().hasWindowFocus()) {
            LoadDialog.showDialog(getActivity(), true, "数据加载中...");
        }
        // When manageType is "1" the request carries today's date; any other value sends an empty
        // date.
        if (manageType.equals("1"))  {
            mDate = TimeUtil.getStringDateShort();
        } else {
            mDate = "";
        }
        MobileEduService.getInstance(getActivity())
                .getFireApprovalData(mDate, mLevel,pageIndex+"" , pageSize+"",
                        "getDataBean", listener);
    }

    /**
     * Full reload from page 1 with the loading dialog.
     */
    @Override
    public void fetchData() {
        mPullFlag = 0 ;
        pageIndex = 1 ;
        getData(0);
    }

    /**
     * Example: the first load returns 20 rows, pageIndex goes from 1 to 2, and a pull-up then
     * appends page 2. A null reply or an empty combined list shows the no-data view; a pull-up
     * page with no rows leaves the shown rows and pageIndex unchanged.
     */
    private void updateView(FireApprovalBean mFireApprovalBean) {

        if (mPullFlag == 0) {
            mDataList.clear();
        }

        if (mFireApprovalBean != null) {
            mDataList.addAll(mFireApprovalBean.getData());
            if (mDataList != null && mDataList.size() > 0 ) {
                // pageIndex advances only when this page brought rows, so the next pull-up asks
                // for the following page.
                if (mFireApprovalBean.getData().size() > 0) {
                    pageIndex ++ ;
                }
                mNoDataView.setVisibility(View.GONE);
            } else {
                mNoDataView.setVisibility(View.VISIBLE);
            }
        } else {
            mNoDataView.setVisibility(View.VISIBLE);
        }
        // The adapter is given the list on every path, including after a clear, so a cleared list
        // is redrawn too.
        mFireApprovalItemAdapter.setData(mDataList);
    }

    /**
     * Shared callback for list loads and deletes, told apart by the method tag passed with each
     * request; code and msg are inherited fields read after super.onSuccess runs.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String method) {
            super.onSuccess(result, method);

            // The pull indicator and the dialog are closed before branching, whichever request
            // finished.
            mRecordPullLv.onRefreshComplete();
            LoadDialog.hideDialog();
            if ("getDataBean".equals(method)) {
                if (code == 1){
                    FireApprovalBean mFireApprovalBean = JsonTools.fromJson(result, FireApprovalBean.class);
                    updateView(mFireApprovalBean);
                } else {
                    ToastUtil.showToast(getActivity(), msg);
                }
            } else  if ("deleteData".equals(method)) {
                if (code == 1){
                    ToastUtil.showToast(getActivity(), "数据删除成功");
                    // After a delete the list is reloaded from page 1 so item positions match
                    // mDataList again.
                    mPullFlag = 0 ;
                    pageIndex = 1 ;
                    getData(0);
                } else {
                    ToastUtil.showToast(getActivity(), msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);

            // Any failure shows the no-data view, even when rows from earlier pages are still in
            // the list.
            mNoDataView.setVisibility(View.VISIBLE);
            mRecordPullLv.onRefreshComplete();
            LoadDialog.hideDialog();
        }

        @Override
        public void re_request(String method) {
            super.re_request(method);

            mRecordPullLv.onRefreshComplete();
            LoadDialog.hideDialog();
            mPullFlag = 0 ;
            pageIndex = 1 ;
            getData(0);
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.fire_level_ll:
                // The chosen level comes back through observer key 10021 registered in
                // onCreateView.
                PopView.showSelectFireLevelPop(getActivity(), fire_level_ll,
                        mLevelList, mSelectLevel);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observer registered in onCreateView so it no longer updates this fragment's
        // views.
        AppObserverUtils.unRegisterObserver(10021);
    }

}
