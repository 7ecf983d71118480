/*
 * Shows the user's own self-check records as a paged, pull-to-refresh expandable list loaded from
 * MobileEduService. onCreateView builds the view once and calls getData, which requests page
 * mPageIndex of mPageSize records. The response goes to the listener, which passes it to
 * parseHiddenData; that method appends the records to mCheckRecordList and advances the page. A
 * pull-down or an observer notification on id 10008 clears the list and resets the page to 1
 * before reloading, while a pull-up reuses the current page number.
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
import android.widget.Button;
import android.widget.ExpandableListView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.activity.HiddenSelfDetailActivity;
import com.ixvivel.mobile_jchxq.activity.NewHiddenSelfActivity;
import com.ixvivel.mobile_jchxq.adapter.HiddenCheckExpSelfAdapter;
import com.ixvivel.mobile_jchxq.bean.HiddenRecordSelf;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.ObserverListener;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class HiddenListSelfFragment extends BasePageFragment {

    private Context mContext;
    private View mView;
    private Button mNewBtn;
    private PullToRefreshExpandableListView mRecordPelv;
    private ExpandableListView mRecordElv;
    private View mNoDataView;

    /**
     * The adapter holds this same list instance, so it is cleared and appended in place rather
     * than replaced.
     */
    private List<HiddenRecordSelf> mCheckRecordList = new ArrayList<>();
    private HiddenCheckExpSelfAdapter mRecordAdapter;

    /**
     * This is the 1-based number of the next page to request. It advances only when a page returns
     * records, so an empty or failed page is requested again on the next pull-up.
     */
    private int mPageIndex = 1;
    private int mPageSize = 20;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached across view recreation. It must be detached from its old parent
        // before it is returned, because a View can have only one parent. Setup and the first load
        // happen only on first creation.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = inflater.inflate(R.layout.fragment_hidden_list_self_fb, container, false);
            initView();
            setListener();

            getData();
        }
        return mView;
    }

    private void initView() {
        mContext = getActivity();

        mRecordPelv = mView.findViewById(R.id.pelv_record);
        mNoDataView = mView.findViewById(R.id.no_data_view);
        mNewBtn = mView.findViewById(R.id.btn_confirm);
    }

    private void setListener() {
        mNewBtn.setOnClickListener(this);
        mNewBtn.setText("新建");

        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        mRecordPelv.setMode(PullToRefreshBase.Mode.BOTH);
        mRecordElv = mRecordPelv.getRefreshableView();

        mRecordAdapter = new HiddenCheckExpSelfAdapter(mContext, mCheckRecordList);
        mRecordElv.setAdapter(mRecordAdapter);

        mRecordPelv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                Log.i("wtt", "onPullDownToRefresh");
                // The list is emptied and the page reset before reloading, so the reload replaces
                // the shown records instead of appending to them.
                mCheckRecordList.clear();
                mRecordAdapter.setData(mCheckRecordList);

                mPageIndex = 1;
                mRecordPelv.setRefreshing(true);

                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                Log.i("wtt", "onPullUpToRefresh");
                // mPageIndex already points to the next page after a successful load
                mRecordPelv.setRefreshing(true);
                getData();
            }
        });

        // Returning true consumes group clicks, so tapping a group cannot collapse it. Groups are
        // expanded in code by parseHiddenData.
        mRecordElv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // return true not expand
                return true;
            }
        });

        mRecordElv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // The clicked child is passed whole as an extra, so HiddenRecordItemSelf must be a
                // type that putExtra accepts.
                HiddenRecordSelf.HiddenRecordItemSelf recordItem = (HiddenRecordSelf.HiddenRecordItemSelf) mRecordAdapter.getChild(groupPosition, childPosition);
                Intent intent = new Intent(mContext, HiddenSelfDetailActivity.class);
                intent.putExtra("hiddenRecordItemSelf", recordItem);
                startActivity(intent);
                return false;
            }
        });

        // This observer is registered under 10008 and removed under the same id in onDestroy. A
        // notification triggers the same reset-and-reload as a pull-down.
        AppObserverUtils.registerObserver(10008, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                Log.i("wtt", "新建自纠自查");

                mCheckRecordList.clear();
                mRecordAdapter.setData(mCheckRecordList);

                mPageIndex = 1;
                mRecordPelv.setRefreshing(true);

                getData();
            }
        });
    }

    private void getData() {
        // Without a network connection the refresh indicator is stopped so the pull gesture does
        // not keep spinning. No request or dialog follows.
        if (!PhoneUtil.checkNetInfo(mContext)) {
            SingleToast.show(mContext, "请检查网络");
            mRecordPelv.onRefreshComplete();
            return;
        }

        LoadDialog.showDialog(mContext, true, "正在获取数据");

        // The method string tags the response; onSuccess handles only responses carrying this tag.
        MobileEduService.getInstance(mContext).getHiddenRecordListSelfFb(mPageIndex, mPageSize, "getHiddenRecordListSelfFbNet", listener);
    }

    // Handles the response of the record list request
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String method) {
            // The code, msg and data read below are members of RequestCallBackModel, not of this
            // fragment, and are read after the super call.
            super.onSuccess(result, method);

            // The dialog and the refresh indicator are dismissed on every success, whatever the
            // method tag or code.
            LoadDialog.hideDialog();
            mRecordPelv.onRefreshComplete();

            if ("getHiddenRecordListSelfFbNet".equals(method)) {
                if (code != 1) {
                    // 错误返回
                    SingleToast.show(mContext, msg);
                } else {
                    parseHiddenData(data);
                }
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
            // The retry calls getData with mPageIndex unchanged, so the same page is requested
            // again.
            super.re_request(method);

            //处理错误，重新发起请求
            getData();
        }
    };

    private void parseHiddenData(String data) {
        // For example, if page 1 returns 20 records, the list holds 20 and mPageIndex becomes 2.
        // If page 2 then returns nothing, the list and the index stay unchanged.
        List<HiddenRecordSelf> recordList = JsonTools.jsonToArrayList(data, HiddenRecordSelf.class);
        if (recordList != null && recordList.size() != 0) {
            mCheckRecordList.addAll(recordList);
            mRecordAdapter.setData(mCheckRecordList);

            mPageIndex++;
        }

        // The no-data view appears only when the whole accumulated list is empty, not when just a
        // later page is empty. Every group is expanded after each load because blocked group
        // clicks leave expansion to the code.
        if (mCheckRecordList != null && mCheckRecordList.size() > 0) {
            mNoDataView.setVisibility(View.GONE);
            mRecordAdapter.setData(mCheckRecordList);

            for (int i = 0; i < mRecordAdapter.getGroupCount(); i++) {
                mRecordElv.expandGroup(i);
            }
        } else {
            mNoDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void fetchData() {
        getData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // This is the button labelled in setListener, and it opens the screen for creating a new
        // record.
        if (view.getId() == R.id.btn_confirm) {
            startActivity(new Intent(getActivity(), NewHiddenSelfActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing observer 10008 stops reload notifications from reaching this fragment after it
        // is destroyed.
        AppObserverUtils.unRegisterObserver(10008);
    }
}
