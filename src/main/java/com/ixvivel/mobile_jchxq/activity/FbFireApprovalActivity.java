/*
 * Shows a paged, pull-to-refresh list of fire approval records, filtered by a fire level chosen
 * from a header row above the list. getData sends the current level, page index and page size. The
 * shared listener parses the reply, and updateView either replaces mDataList or appends to it,
 * depending on mPullFlag. A level change arrives through observer key 10021, which is registered
 * in onCreate and removed in onDestroy. Level changes, pull-down, retries and a finished add
 * screen all reset to page 1 before reloading, and tapping a row opens the detail screen with that
 * record's id.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.FbFireApprovalItemAdapter;
import com.ixvivel.mobile_jchxq.bean.DataInit;
import com.ixvivel.mobile_jchxq.bean.FireApprovalBean;
import com.ixvivel.mobile_jchxq.bean.Level;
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
import com.ixvivel.mobile_jchxq.view.PopView;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:发布动火审批
 */
public class FbFireApprovalActivity extends BaseActivity {

    private PullToRefreshListView mFbRecordPullLv;
    private TextView mNoDataTv;
    private View mNoDataView;

    /**
     * The page number is 1-based and sent as a string. It is reset to 1 before every full reload,
     * and updateView raises it by one only when the list is non-empty after a load.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * updateView reads this flag: 0 clears mDataList before adding the new page, and 1 appends to
     * it.
     */
    private int mPullFlag = 0; // 0表示下拉刷新，1表示上拉加载
    private FbFireApprovalItemAdapter mAdapter;
    /**
     * The adapter is built on this same list instance, so updateView changes it in place and then
     * passes it back through setData.
     */
    private List<FireApprovalBean.DataBean> mDataList = new ArrayList<>();
    private List<Level> mLevelList = new ArrayList<>();

    private Level mSelectLevel;
    /**
     * This is the level value sent with every request. It starts at 0 and changes only when
     * observer 10021 reports a selection.
     */
    private int mLevel = 0;

    private View mHeaderView;

    private View fire_level_ll;
    private TextView fire_level_select_tv;
    /**
     * onActivityResult matches this code to tell that the add screen has returned.
     */
    private static final int REQUEST_CODE_ADD = 0x0010;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_fire_approval);
        // The first entry is the default selection handed to the level popup. A null or empty list
        // falls back to a blank Level, so mSelectLevel is never null.
        mLevelList = DataInit.initFireSelectLevelList();
        if (mLevelList != null && mLevelList.size() > 0) {
            mSelectLevel = mLevelList.get(0);
        } else {
            mSelectLevel = new Level();
        }
        initView();
        getData(0);

        // The notifying object is cast to Level. Its name goes into the header label and its value
        // into mLevel, then the list reloads from page 1 with the loading dialog (refreshType 0).
        AppObserverUtils.registerObserver(10021, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                mSelectLevel = (Level) obj;
                fire_level_select_tv.setText(mSelectLevel.getLevelName());
                mLevel = mSelectLevel.getLevelValue();
                mPullFlag = 0;
                pageIndex = 1;
                getData(0);
            }
        });
    }

    private void initView() {
        setTitle("动火审批");

        mNoDataView = findViewById(R.id.no_data_view);
        mNoDataTv = findViewById(R.id.no_data_tv);
        mNoDataTv.setText(getResources().getString(R.string.no_data_tip));

        findViewById(R.id.add_btn).setOnClickListener(this);

        mFbRecordPullLv = findViewById(R.id.fb_record_pull_lv);

        // The header is inflated without a parent. It is added before setAdapter, which some
        // ListView versions require for header views.
        mHeaderView = LayoutInflater.from(FbFireApprovalActivity.this).inflate(R.layout.header_activity_fb_fire_approval, null, false);
        fire_level_ll = mHeaderView.findViewById(R.id.fire_level_ll);
        fire_level_select_tv = mHeaderView.findViewById(R.id.fire_level_select_tv);
        fire_level_ll.setOnClickListener(this);
        mFbRecordPullLv.getRefreshableView().addHeaderView(mHeaderView);
        mAdapter = new FbFireApprovalItemAdapter(this, mDataList);
        mFbRecordPullLv.getRefreshableView().setAdapter(mAdapter);
        // BOTH enables both gestures: pull-down reloads page 1, and pull-up loads the next page.
        mFbRecordPullLv.setMode(PullToRefreshBase.Mode.BOTH);
        mFbRecordPullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPullFlag = 0;
                pageIndex = 1;
                // refreshType 1 skips the loading dialog, because the pull indicator already shows
                // progress.
                getData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex is left as is here, so the request fetches the page after the last one
                // loaded and updateView appends it.
                mPullFlag = 1;
                getData(1);
            }
        });

        mFbRecordPullLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header views as well as rows. Position 1 is the level header, so
                // data rows start at position 2. For example, position 2 maps to mDataList index 0
                // and position 5 to index 3.
                if (position == 1) {
                    return;
                }
                if (mDataList != null && mDataList.size() > 0) {
                    FireApprovalBean.DataBean dataBean = mDataList.get(position - 2);
                    Intent intent = new Intent(FbFireApprovalActivity.this, FireApprovalDetailActivity.class);
                    intent.putExtra("recordId", dataBean.getRecordId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * refreshType 0 shows a blocking dialog, and only while the window has focus. With no network,
     * it shows a toast, stops the pull indicator and sends no request.
     */
    private void getData(final int refreshType) {
        if (!PhoneUtil.checkNetInfo(this)) {
            SingleToast.show(this, "请检查网络");
            mFbRecordPullLv.onRefreshComplete();
            return;
        }
        if (refreshType == 0 && hasWindowFocus()) {
            LoadDialog.showDialog(this, true, "数据加载中...");
        }
        //状态
        String state = "";
        // The empty state string is sent as the state filter. The tag "getDataBean" is what
        // onSuccess checks before parsing.
        MobileEduService.getInstance(FbFireApprovalActivity.this).getFireApprovalData(state, mLevel, pageIndex + "", pageSize + "", "getDataBean", listener);
    }

    /**
     * One listener serves every request from this screen. code and msg are inherited fields read
     * after super.onSuccess: code 1 means the body is parsed, and anything else shows msg.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String resp, String tag) {
            super.onSuccess(resp, tag);
            // The indicator and dialog are closed on every success, before the tag check, so
            // neither stays visible after any reply.
            mFbRecordPullLv.onRefreshComplete();
            LoadDialog.hideDialog();
            if ("getDataBean".equals(tag)) {
                if (code == 1) {
                    FireApprovalBean bean = JsonTools.fromJson(resp, FireApprovalBean.class);
                    updateView(bean);
                } else {
                    ToastUtil.showToast(FbFireApprovalActivity.this, msg);
                }
            }
        }

        @Override
        public void re_request(String tag) {
            super.re_request(tag);
            mFbRecordPullLv.onRefreshComplete();
            LoadDialog.hideDialog();
            mPullFlag = 0;
            pageIndex = 1;
            getData(0);
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            mNoDataView.setVisibility(View.VISIBLE);
            mFbRecordPullLv.onRefreshComplete();
            LoadDialog.hideDialog();
        }
    };

    /**
     * Example: a pull-down with 20 rows returned clears the list, leaves 20 rows and moves
     * pageIndex from 1 to 2. A pull-up that then returns 5 rows appends them, giving 25 rows and
     * page 3. The empty check looks at the whole list, not just the new page.
     */
    private void updateView(FireApprovalBean bean) {
        if (mPullFlag == 0) {
            mDataList.clear();
        }
        if (bean != null) {
            mDataList.addAll(bean.getData());
            if (mDataList != null && mDataList.size() > 0) {
                pageIndex += 1;
                mNoDataView.setVisibility(View.GONE);
            } else {
                //没有获取到数据
                mNoDataView.setVisibility(View.VISIBLE);
            }
        } else {
            //没有获取到数据
            mNoDataView.setVisibility(View.VISIBLE);
        }
        // The adapter is refreshed even when nothing was added, so a cleared list redraws as
        // empty.
        mAdapter.setData(mDataList);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_btn:
                Intent intent = new Intent(this, NewFireApprovalActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ADD);
                break;
            case R.id.fire_level_ll:
                // The popup is anchored to the header row and receives the full level list and the
                // current selection.
                PopView.showSelectFireLevelPop(context, fire_level_ll, mLevelList, mSelectLevel);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add leaves the list unchanged.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == REQUEST_CODE_ADD) {
            // When the ListView reports exactly one header view, a new copy of the header layout
            // is inflated, added, and stored in mHeaderView.
            if (mFbRecordPullLv.getRefreshableView().getHeaderViewsCount() == 1) {
                mHeaderView = LayoutInflater.from(FbFireApprovalActivity.this).inflate(R.layout.header_activity_fb_fire_approval, null, false);
                mFbRecordPullLv.getRefreshableView().addHeaderView(mHeaderView);
            }
            // The list restarts at page 1 with a full reload, so the screen reflects the server
            // after an add.
            mPullFlag = 0;
            pageIndex = 1;
            getData(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing key 10021 stops the observer from calling into this activity after it is
        // destroyed.
        AppObserverUtils.unRegisterObserver(10021);
    }
}
