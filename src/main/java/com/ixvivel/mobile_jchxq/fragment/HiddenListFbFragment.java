/*
 * Shows hidden-record groups in an always-expanded, pull-to-refresh list filtered by state, date
 * and level, and opens a record's detail screen when a child row is tapped. The view is inflated
 * and wired once and then reused, so the listeners and observers registered in setListener exist
 * once per fragment instance. Every load goes through freshData, which reads the filters from
 * mSelectState, the date text view and mSelectLevel and sends mPageIndex; parseHiddenData appends
 * the reply and advances the page. Filter changes, including those arriving through observer keys
 * 10003, 10006 and 10014, clear the list and reset to page 1 before loading.
 */
package com.ixvivel.mobile_jchxq.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.activity.HiddenDetailActivity;
import com.ixvivel.mobile_jchxq.adapter.HiddenCheckExpAdapter;
import com.ixvivel.mobile_jchxq.bean.DataInit;
import com.ixvivel.mobile_jchxq.bean.HiddenRecord;
import com.ixvivel.mobile_jchxq.bean.Level;
import com.ixvivel.mobile_jchxq.bean.StateBean;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;
import com.ixvivel.mobile_jchxq.util.ContextUtil;
import com.ixvivel.mobile_jchxq.util.DatePickDialogUtil;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.ObserverListener;
import com.ixvivel.mobile_jchxq.util.OnMyClickListener;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.ixvivel.mobile_jchxq.util.TimeUtil;
import com.ixvivel.mobile_jchxq.view.PopView;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class HiddenListFbFragment extends BasePageFragment {

    private View mView ;
    private Context mContext ;
    /**
     * The picker is given mDateTv as its target in onClick; the text of mDateTv is the date sent
     * with each request.
     */
    private DatePickDialogUtil mDatePickUtil;

    private PullToRefreshExpandableListView mRecordPelv;
    private ExpandableListView mRecordElv;
    private HiddenCheckExpAdapter mRecordAdapter;
    private View mNoDataView;
    private TextView mNoDataTv;

    private View mDateView;
    private TextView mDateTv;
    private View mStateView ;
    private TextView mStateTv ;
    private View mLevelView ;
    private TextView mLevelTv ;

    private List<StateBean> mStateList = new ArrayList<>();
    private StateBean mSelectState ;

    /**
     * Groups accumulated across loaded pages; the adapter is always handed this same list.
     */
    private List<HiddenRecord> mCheckRecordList = new ArrayList<>();

    /**
     * Next page to request; parseHiddenData increments it after a non-empty reply, and pull-down
     * and every filter change reset it to 1.
     */
    private int mPageIndex = 1 ;
    private int mPageSize = 20 ;
    private List<Level> mLevelList = new ArrayList<>();
    /**
     * Starts as a blank Level and is replaced by the first entry of the level list in setListener.
     */
    private Level mSelectLevel = new Level();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a later onCreateView the cached view is detached from its old parent before being
        // returned, since a view can have only one parent; setup, listener wiring and the first
        // load run only the first time.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = inflater.inflate(R.layout.fragment_hidden_list_fb, container, false);
            initView();
            setListener();

            freshData();
        }

        return mView;
    }

    private void initView() {

        // The activity is kept as the context for requests, dialogs, toasts and the adapter.
        mContext = getActivity();
        mStateView = mView.findViewById(R.id.ll_state);
        mDateView = mView.findViewById(R.id.ll_date);
        mStateTv = mView.findViewById(R.id.tv_state);
        mDateTv = mView.findViewById(R.id.tv_date);
        mRecordPelv = mView.findViewById(R.id.pelv_record);
        mNoDataView = mView.findViewById(R.id.no_data_view) ;
        mNoDataTv = mView.findViewById(R.id.no_data_tv);
        mLevelView = mView.findViewById(R.id.ll_level);
        mLevelTv = mView.findViewById(R.id.tv_level);


    }

    private void setListener() {
        mStateView.setOnClickListener(this);
        mDateView.setOnClickListener(this);
        mLevelView.setOnClickListener(this);
        mNoDataTv.setText("无数据");

        mDatePickUtil = new DatePickDialogUtil(mContext, false, null);

        mStateList = DataInit.initStateBeanList();
        if (mStateList != null && mStateList.size() > 0) {
            mSelectState = mStateList.get(0);
            mStateTv.setText(mSelectState.getStateName());
        }

        // Unlike the state list, the level list is read without a size check, so it must hold at
        // least one entry.
        mLevelList = DataInit.initSelectLevelList();
        mSelectLevel = mLevelList.get(0);
        mLevelTv.setText(mSelectLevel.getLevelName());



        // The date filter starts at today's date.
        mDateTv.setText(TimeUtil.getStringDateShort());

        mRecordPelv.setMode(PullToRefreshBase.Mode.BOTH);
        mRecordElv = mRecordPelv.getRefreshableView();
        mRecordAdapter = new HiddenCheckExpAdapter(mContext, mCheckRecordList);
        mRecordElv.setAdapter(mRecordAdapter);

        // Pull-down clears the list and restarts from page 1; pull-up keeps mPageIndex, which
        // already points past the last loaded page, so its reply is appended.
        mRecordPelv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                mCheckRecordList.clear();
                mRecordAdapter.setData(mCheckRecordList);
                mPageIndex = 1 ;
                freshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                freshData();
            }
        });

        // Consuming group clicks keeps groups from collapsing; parseHiddenData expands them all
        // after each load.
        mRecordElv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                return true; //消费组点击，组不会被折叠
            }
        });





        // After the picker is confirmed the list is cleared and reloaded from page 1; the date
        // sent is whatever mDateTv then shows.
        mDatePickUtil.setOnSureListener(new OnMyClickListener() {
            @Override
            public void onMyClick(Object obj) {


                Log.i("wtt", "mSelectDate is: " + mDateTv.getText().toString());
                mCheckRecordList.clear();
                mRecordAdapter.setData(mCheckRecordList);
                mPageIndex = 1 ;


                freshData();

            }
        });

        // State picked in the state popup opened from onClick: it is shown in mStateTv and applied
        // from page 1.
        AppObserverUtils.registerObserver(10003,
                new ObserverListener() {
                    @Override
                    public void notifyChange(Bundle bundle, Object obj) {
                        mSelectState = (StateBean) obj;

                        Log.i("wtt", "mSelectState is: " + mSelectState.toString());
                        mCheckRecordList.clear();
                        mRecordAdapter.setData(mCheckRecordList);
                        mPageIndex = 1 ;

                        mStateTv.setText(mSelectState.getStateName());
                        freshData();
                    }
                });

        // Same flow for the level picked in the level popup.
        AppObserverUtils.registerObserver(10006,
                new ObserverListener() {
                    @Override
                    public void notifyChange(Bundle bundle, Object obj) {
                        mSelectLevel = (Level) obj;

                        Log.i("wtt", "mSelectLevel is: " + mSelectLevel.getLevelName());
                        mCheckRecordList.clear();
                        mRecordAdapter.setData(mCheckRecordList);
                        mPageIndex = 1 ;

                        mLevelTv.setText(mSelectLevel.getLevelName());
                        freshData();


                    }
                });

        // Opens the detail screen for the tapped child's record id; returning false leaves the
        // click unconsumed.
        mRecordElv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                HiddenRecord.HiddenRecordItem mChildItem = (HiddenRecord.HiddenRecordItem)
                        mRecordAdapter.getChild(groupPosition, childPosition);
                Intent intent = new Intent(mContext, HiddenDetailActivity.class);
                intent.putExtra("recordId", mChildItem.getRecordId());
                HiddenListFbFragment.this.startActivity(intent);
                return false;
            }
        });


        // Resets the date and state filters, keeping the current level, then reloads.
        AppObserverUtils.registerObserver(10014,
                new ObserverListener() {
                    @Override
                    public void notifyChange(Bundle bundle, Object obj) {
                        resetState();
                        freshData();
                    }
                });
    }

    /**
     * Clears the rows and page, then restores today's date and the first state; the level
     * selection is left unchanged.
     */
    private void resetState(){
        mCheckRecordList.clear();
        mRecordAdapter.setData(mCheckRecordList);
        mPageIndex = 1 ;
        mDateTv.setText(TimeUtil.getStringDateShort());
        if (mStateList != null && mStateList.size() > 0) {
            mSelectState = mStateList.get(0);
            mStateTv.setText(mSelectState.getStateName());
        }

    }

    /**
     * Without network only the pull indicator is closed and a toast shown. The loading dialog
     * appears only while the activity has window focus. Filters are read at call time, so a load
     * always uses what the header currently holds.
     */
    private void freshData() {
        if (!PhoneUtil.checkNetInfo(mContext)){
            SingleToast.show(mContext,"请检查网络");
            mRecordPelv.onRefreshComplete();
            return ;
        }

        if (mContext != null && getActivity().hasWindowFocus()) {
            LoadDialog.showDialog(mContext, true, "正在获取数据");
        }


        MobileEduService.getInstance(mContext).getHiddenRecordListFb(
                mSelectState.getState(), mDateTv.getText().toString(),
                mSelectLevel.getLevelValue(), mPageIndex, mPageSize,
                "getHiddenRecordListFbNet", listener);
    }


    /**
     * Shared callback for the list request; code, msg and data are inherited fields read after
     * super.onSuccess runs.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String method) {
            super.onSuccess(result, method);
            LoadDialog.hideDialog();
            mRecordPelv.onRefreshComplete();
            if ("getHiddenRecordListFbNet".equals(method)) {
                // A code other than 1 shows the server message and leaves the list and page index
                // as they were.
                if (code != 1){
                    SingleToast.show(mContext ,msg);
                    return;
                }
                parseHiddenData(data);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            LoadDialog.hideDialog();
            mRecordPelv.onRefreshComplete();
        }

        @Override
        public void re_request(String method) {
            super.re_request(method);
            freshData();
        }

    };

    /**
     * Example: from page 1, a reply of 3 groups makes the list hold 3 and mPageIndex become 2; a
     * later empty reply leaves both unchanged. A null or empty reply while nothing is loaded shows
     * the no-data view.
     */
    private void parseHiddenData(String json) {
        List<HiddenRecord> mList = JsonTools.jsonToArrayList(json, HiddenRecord.class);

        if (mList != null && mList.size() != 0) {
            mCheckRecordList.addAll(mList);
            mRecordAdapter.setData(mCheckRecordList);
            mPageIndex ++ ;
        }


        if (mCheckRecordList != null && mCheckRecordList.size() > 0) {
            mNoDataView.setVisibility(View.GONE);
            mRecordAdapter.setData(mCheckRecordList);

            // Every group is expanded because group clicks are consumed and cannot expand them.
            for (int i = 0; i < mRecordAdapter.getGroupCount(); i++){
                mRecordElv.expandGroup(i);
            }

        } else {
            mNoDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void fetchData() {
        freshData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.ll_date:
                mDatePickUtil.dateTimePicKDialog(mDateTv);
                break;

            case R.id.ll_state:
                // The popup's choice returns through observer key 10003; the level popup below
                // returns through 10006.
                PopView.showStatePop(mContext, mStateView, mStateList, mSelectState);
                break;

            case R.id.ll_level:
                PopView.showLevelPop(ContextUtil.getContext(getActivity()), mLevelView, mLevelList, mSelectLevel);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("wtt", "onDestroy 被调用");
        // Unregisters the three keys registered in setListener so their listeners stop touching
        // this fragment's views.
        AppObserverUtils.unRegisterObserver(10006);
        AppObserverUtils.unRegisterObserver(10003);
        AppObserverUtils.unRegisterObserver(10014);

    }
}
