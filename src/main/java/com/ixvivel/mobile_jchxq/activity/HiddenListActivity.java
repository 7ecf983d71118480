/*
 * Shows a paged list of hazard-check records in an expandable list, filtered by state, date, unit,
 * level and a search keyword. onCreate creates the lists, then initView binds views and
 * setListener seeds the filters, wires refresh, click and observer callbacks, and fires the first
 * unit and record requests. Nearly every filter change runs the same steps: clear
 * mCheckRecordList, push it to the adapter, reset mPageIndex to 1, then call freshData. freshData
 * sends the current filters and page. The shared listener sorts replies by tag, and
 * parseHiddenData appends each page and moves mPageIndex on. The five observer keys registered
 * here are removed in onDestroy.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.HiddenCheckExpAdapter;
import com.ixvivel.mobile_jchxq.bean.DataInit;
import com.ixvivel.mobile_jchxq.bean.HiddenRecord;
import com.ixvivel.mobile_jchxq.bean.Level;
import com.ixvivel.mobile_jchxq.bean.StateBean;
import com.ixvivel.mobile_jchxq.bean.Unit;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;
import com.ixvivel.mobile_jchxq.util.Constants;
import com.ixvivel.mobile_jchxq.util.DatePickDialogUtil;
import com.ixvivel.mobile_jchxq.util.DeleteRecordUtil;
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

/**
 * 隐患排查
 */
public class HiddenListActivity extends BaseActivity {
    /**
     * Labelled "新建" in initView; a click opens NewHiddenCheckActivity.
     */
    private Button mNewBtn;
    /**
     * Clickable filter rows; onClick opens a picker for state, date, unit or level.
     */
    private View mStateView, mDateView, mUnitView, mLevelView;
    /**
     * Show the current selections. mDateTv's text is also the date filter itself, read back in
     * freshData on every request.
     */
    private TextView mStateTv, mDateTv, mUnitTv, mLevelTv;
    /**
     * Read only when freshData runs. Typing alone sends nothing; the search button restarts the
     * query from page 1.
     */
    private EditText mSearchEdt;
    private TextView mNoDataTv;
    /**
     * Made visible when a reply leaves mCheckRecordList empty, and hidden otherwise.
     */
    private View mNoDataView;

    /**
     * 下拉刷新ExListView
     */
    private PullToRefreshExpandableListView mRecordPelv;
    /**
     * The inner list of mRecordPelv. It is assigned in setListener, not initView, so it stays null
     * until then.
     */
    private ExpandableListView mRecordElv;

    /**
     * 检查记录list和adapter
     */
    private List<HiddenRecord> mCheckRecordList;
    /**
     * Created in setListener. Every list-clearing path calls setData on it, so those callbacks
     * rely on setListener having run.
     */
    private HiddenCheckExpAdapter mRecordAdapter;

    /**
     * Current filter choices. freshData dereferences mSelectState, mSelectUnit and mSelectLevel,
     * so each must be non-null before any request is sent.
     */
    private List<StateBean> mStateList;
    private StateBean mSelectState;
    private List<Unit> mUnitList;
    private Unit mSelectUnit;
    private List<Level> mLevelList;
    private Level mSelectLevel;


    /**
     * Given mDateTv when the date row is clicked. Its sure callback reloads from page 1 using
     * mDateTv's text.
     */
    private DatePickDialogUtil mDatePickUtil;

    /**
     * 每页加载数据数量
     */
    private int mPageIndex = 1;
    /**
     * Rows per request. mPageIndex above is the 1-based next page. It is reset to 1 on each new
     * query and raised only when a reply holds records, so a pull-up after an empty page asks for
     * the same page again.
     */
    private int mPageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidden_check);
        // mLevelList and mSelectLevel are replaced in setListener with the values from DataInit.
        mLevelList = new ArrayList<>();
        mSelectLevel = new Level();
        mStateList = new ArrayList<>();
        mUnitList = new ArrayList<>();
        mCheckRecordList = new ArrayList<>();
        mSelectUnit = new Unit();
        initView();
        setListener();
    }

    /**
     * Binds the views and routes every clickable view to this activity's onClick, which switches
     * on the view id.
     */
    private void initView() {
        hideHeadBar();
        mStateView = findViewById(R.id.ll_state);
        mDateView = findViewById(R.id.ll_date);
        mUnitView = findViewById(R.id.ll_unit);
        mNewBtn = findViewById(R.id.btn_confirm);
        mSearchEdt = findViewById(R.id.edt_search);
        mStateTv = findViewById(R.id.tv_state);
        mDateTv = findViewById(R.id.tv_date);
        mUnitTv = findViewById(R.id.tv_unit);
        mRecordPelv = findViewById(R.id.pelv_record);
        mNoDataView = findViewById(R.id.no_data_view);
        mNoDataTv = findViewById(R.id.no_data_tv);
        mLevelView = findViewById(R.id.ll_level);
        mLevelTv = findViewById(R.id.tv_level);
        mSearchEdt.setHint("请输入关键字");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        mStateView.setOnClickListener(this);
        mDateView.setOnClickListener(this);
        mUnitView.setOnClickListener(this);
        mNewBtn.setOnClickListener(this);
        mLevelView.setOnClickListener(this);
        mNewBtn.setText("新建");
        // The empty id matches the one given to the "全部单位" entry in parseUnitData, so the first
        // record request uses it before the unit list arrives.
        mSelectUnit.setUnitId("");

    }

    /**
     * Order matters here. The date text is set and the adapter is attached before getUnitData and
     * freshData start the first loads at the end.
     */
    private void setListener() {
        // 时间点击控件
        mDatePickUtil = new DatePickDialogUtil(this,
                false, null);
        // The date filter starts as today's short date string from TimeUtil.
        mDateTv.setText(TimeUtil.getStringDateShort());
        // listView下拉刷新、上拉加载更多
        mRecordPelv.setMode(PullToRefreshBase.Mode.BOTH);
        mRecordElv = mRecordPelv.getRefreshableView();
        mRecordPelv
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ExpandableListView> refreshView) {
                        // The old rows are cleared before the request so the reply starts a new
                        // list rather than adding to stale rows.
                        mCheckRecordList.clear();
                        mRecordAdapter.setData(mCheckRecordList);
                        mPageIndex = 1;
                        freshData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ExpandableListView> refreshView) {
                        // Uses the current mPageIndex, which parseHiddenData has already moved
                        // past the last page that held records.
                        freshData();
                    }

                });

        mRecordElv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                // Returning true consumes group clicks, so groups cannot be collapsed by a tap.
                // parseHiddenData expands them all.
                return true;
            }
        });
        mNoDataTv.setText("暂无数据");

        // The first state entry is the default, but only if the list is non-empty.
        mStateList = DataInit.initStateBeanList();
        if (mStateList != null && mStateList.size() > 0) {
            mSelectState = mStateList.get(0);
            mStateTv.setText(mSelectState.getStateName());
        }
        mLevelList = DataInit.initSelectLevelList();
        // Unlike the state list, this has no size check, so initSelectLevelList must return at
        // least one level.
        mSelectLevel = mLevelList.get(0);
        mLevelTv.setText(mSelectLevel.getLevelName());
        // The adapter is given the same list instance that the refresh paths clear and fill.
        mRecordAdapter = new HiddenCheckExpAdapter(context, mCheckRecordList);
        mRecordElv.setAdapter(mRecordAdapter);
        mRecordElv
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                    @Override
                    public boolean onChildClick(ExpandableListView parent,
                                                View v, int groupPosition, int childPosition, long id) {
                        // Children are HiddenRecordItem objects. Only the record id is handed to
                        // HiddenDetailActivity, under the extra key "recordId".
                        HiddenRecord.HiddenRecordItem record = (HiddenRecord.HiddenRecordItem) mRecordAdapter
                                .getChild(groupPosition, childPosition);
                        Intent intent = new Intent(context,
                                HiddenDetailActivity.class);
                        intent.putExtra("recordId", record.getRecordId());
                        startActivity(intent);
                        // Returning false does not consume the child click.
                        return false;
                    }
                });
        mRecordElv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // When Constants.UNIT_TYPE is not 0, the long press is consumed and nothing else
                // happens.
                if (Constants.UNIT_TYPE != 0) {
                    return true;
                }
                ExpandableListView listView = (ExpandableListView) parent;
                // Converts the flat row position to a packed group/child position. The child index
                // is -1 on a group header row, so long-pressing a group does nothing.
                long packedPosition = listView.getExpandableListPosition(position);
                int groupPosition = ExpandableListView
                        .getPackedPositionGroup(packedPosition);
                int childPosition = ExpandableListView
                        .getPackedPositionChild(packedPosition);
                System.out.println("groupPosition----" + groupPosition);
                System.out.println("childPosition----" + childPosition);
                if (childPosition != -1) {
                    HiddenRecord.HiddenRecordItem record = (HiddenRecord.HiddenRecordItem) mRecordAdapter
                            .getChild(groupPosition, childPosition);
                    // Deletes by record id. On success the list reloads from page 1; on failure
                    // the list is left as it is.
                    DeleteRecordUtil
                            .getInstance(context)
                            .deleteRecord(record.getRecordId(),
                                    2)
                            .setOnDeleteRecordListener(
                                    new DeleteRecordUtil.OnDeleteRecordListener() {
                                        @Override
                                        public void onDeleteSuccess() {
                                            mCheckRecordList.clear();
                                            mRecordAdapter
                                                    .setData(mCheckRecordList);
                                            mPageIndex = 1;
                                            freshData();
                                        }

                                        @Override
                                        public void onDeleteFail() {

                                        }
                                    });
                }
                // Consumed in every case, so a long press never also counts as a child click.
                return true;
            }
        });

        // 隐患状态下拉框
        AppObserverUtils.registerObserver(10003,
                new ObserverListener() {

                    @Override
                    public void notifyChange(Bundle bundle, Object obj) {
                        // The payload is cast to StateBean with no type check, unlike the level
                        // observer below.
                        mSelectState = (StateBean) obj;
                        Log.i("wtt", "mSelectState is: " + mSelectState.toString());
                        mCheckRecordList.clear();
                        mRecordAdapter.setData(mCheckRecordList);
                        mPageIndex = 1;
                        mStateTv.setText(mSelectState.getStateName());
                        freshData();
                    }
                });
        // 单位下拉框
        AppObserverUtils.registerObserver(10004,
                new ObserverListener() {

                    @Override
                    public void notifyChange(Bundle bundle, Object obj) {
                        // Also updates mUnitTv, so the row shows the unit that the next request
                        // filters by.
                        mSelectUnit = (Unit) obj;
                        Log.i("wtt", "mSelectUnit is: " + mSelectUnit.toString());
                        mCheckRecordList.clear();
                        mRecordAdapter.setData(mCheckRecordList);
                        mPageIndex = 1;
                        mUnitTv.setText(mSelectUnit.getUnitName());
                        freshData();
                    }
                });

        // 日期确定
        mDatePickUtil.setOnSureListener(new OnMyClickListener() {

            @Override
            public void onMyClick(Object obj) {
                // The callback's argument is ignored. The chosen date reaches the server only
                // through mDateTv's text in freshData.
                Log.i("wtt",
                        "mSelectDate is: "
                                + mDateTv.getText().toString());
                mCheckRecordList.clear();
                mRecordAdapter.setData(mCheckRecordList);
                mPageIndex = 1;
                freshData();
            }
        });


        // The unit list and the first record page are requested one after the other. The first
        // record request uses the unit id set in initView, because the unit reply comes back
        // asynchronously.
        getUnitData();
        freshData();

        // 重置日期、状态、单位
        AppObserverUtils.registerObserver(10011, new ObserverListener() {

            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                // resetState restores date, state and unit. The level and the keyword are left as
                // they are for this reload.
                resetState();
                freshData();
            }
        });
        AppObserverUtils.registerObserver(10018, new ObserverListener() {

            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                // Reloads from page 1 with all filters unchanged.
                mCheckRecordList.clear();
                mRecordAdapter.setData(mCheckRecordList);
                mPageIndex = 1;
                freshData();
            }
        });
        AppObserverUtils.registerObserver(10006, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object obj) {

                // 新建检查页的级别选择也发10006，只接受本页级别列表里的选择
                if (!mLevelList.contains(obj)) {
                    return;
                }
                // The cast is reached only after the membership check above.
                mSelectLevel = (Level) obj;
                Log.i("wtt", "mSelectLevel is: " + mSelectLevel.getLevelName());
                mCheckRecordList.clear();
                mRecordAdapter.setData(mCheckRecordList);
                mPageIndex = 1;
                mLevelTv.setText(mSelectLevel.getLevelName());
                freshData();
            }
        });
    }

    /**
     * 重置日期、状态、单位
     */
    private void resetState() {
        // Callers must call freshData afterwards, because this only resets the list, page and
        // filter views. For units, index 0 is the "全部单位" entry once parseUnitData has loaded a
        // non-empty list.
        mCheckRecordList.clear();
        mRecordAdapter.setData(mCheckRecordList);
        mPageIndex = 1;
        mDateTv.setText(TimeUtil.getStringDateShort());
        if (mStateList != null && mStateList.size() > 0) {
            mSelectState = mStateList.get(0);
            mStateTv.setText(mSelectState.getStateName());
        }
        if (mUnitList != null && mUnitList.size() > 0) {
            mSelectUnit = mUnitList.get(0);
            mUnitTv.setText(mSelectUnit.getUnitName());
        }
    }

    /**
     * 获取单位列表数据网络请求
     */
    private void getUnitData() {
        // With no network, no request is sent and mUnitList stays as it was.
        if (!PhoneUtil.checkNetInfo(context)) {
            SingleToast.show(context, "请检查网络");
            return;
        }
        // The "getUnitListNet" tag lets the shared listener send the reply to parseUnitData or
        // retry it.
        MobileEduService.getInstance(context).getUnitList(1, "", "getUnitListNet",
                listener);
    }

    /**
     * 解析隐患记录列表数据
     *
     * @param json
     */
    private void parseHiddenData(String json) {

        // Each HiddenRecord becomes one group whose items are children. For example, if page 1
        // returns 20 groups, mPageIndex goes from 1 to 2; if the next pull-up returns none, it
        // stays at 2.
        List<HiddenRecord> list = JsonTools.jsonToArrayList(json,
                HiddenRecord.class);
        if (list != null && list.size() != 0) {
            mCheckRecordList.addAll(list);
            mRecordAdapter.setData(mCheckRecordList);
            mPageIndex += 1;
        }

        // Once any rows exist, every group is expanded, because group taps are consumed and could
        // not open them.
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

    /**
     * Replaces mUnitList with the parsed list. If it is non-empty, "全部单位" is put at index 0 with
     * id "" and selected; for example, 3 units give 4 entries. If the reply is empty, the current
     * selection is kept.
     */
    private void parseUnitData(String json) {
        mUnitList.clear();
        mUnitList = JsonTools.jsonToArrayList(json, Unit.class);
        if (mUnitList != null && mUnitList.size() > 0) {
            Unit unit = new Unit();
            unit.setUnitId("");
            unit.setUnitName("全部单位");
            mUnitList.add(0, unit);
            mSelectUnit = mUnitList.get(0);
            mUnitTv.setText(mSelectUnit.getUnitName());
        }
    }

    /**
     * code, msg and data are inherited from RequestCallBackModel and read after super.onSuccess. A
     * code of 1 counts as success, and anything else shows msg.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            if ("getUnitListNet".equals(tag)) {
                if (code != 1) {
                    SingleToast.show(HiddenListActivity.this.context, msg);
                } else {
                    parseUnitData(data);
                }
            } else if ("getHiddenRecordListNet".equals(tag)) {
                // Only record replies stop the pull indicator and hide the loading dialog, since
                // only freshData shows it.
                mRecordPelv.onRefreshComplete();
                LoadDialog.hideDialog();
                if (code != 1) {
                    SingleToast.show(HiddenListActivity.this.context, msg);
                } else {
                    parseHiddenData(data);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // Hides the dialog and stops the indicator whichever request failed.
            super.onFailed(error);
            LoadDialog.hideDialog();
            mRecordPelv.onRefreshComplete();
        }

        @Override
        public void re_request(String tag) {
            // Resends whichever request the tag names.
            super.re_request(tag);
            if ("getUnitListNet".equals(tag)) {
                getUnitData();
            } else if ("getHiddenRecordListNet".equals(tag)) {
                freshData();
            }
        }
    };

    /**
     * Sends the current filters with mPageIndex. Callers that want a fresh query must clear the
     * list and reset the page first.
     */
    private void freshData() {
        if (!PhoneUtil.checkNetInfo(context)) {
            SingleToast.show(context, "请检查网络");
            // Stops the pull indicator so the gesture does not stay stuck on its spinner when no
            // request is sent.
            mRecordPelv.onRefreshComplete();
            return;
        }
        // The dialog is hidden again in the listener's onSuccess for this tag or in onFailed.
        LoadDialog.showDialog(context, true, "正在获取数据");
        MobileEduService.getInstance(context)
                .getHiddenRecordList(
                        mSelectState.getState(),
                        mDateTv.getText().toString(),
                        mSearchEdt.getText().toString(),
                        mSelectUnit.getUnitId(),
                        mSelectLevel.getLevelValue(),
                        mPageIndex, mPageSize,
                        "getHiddenRecordListNet", listener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_search:
                mCheckRecordList.clear();
                mRecordAdapter.setData(mCheckRecordList);
                mPageIndex = 1;
                freshData();
                break;
            case R.id.btn_confirm:
                startActivity(new Intent(HiddenListActivity.this,
                        NewHiddenCheckActivity.class));
                break;
            case R.id.ll_state:
                PopView.showStatePop(context, mStateView, mStateList,
                        mSelectState);
                break;
            case R.id.ll_date:
                mDatePickUtil.dateTimePicKDialog(mDateTv);
                break;
            case R.id.ll_unit:
                PopView.showUnitPop(context, mUnitView, mUnitList, mSelectUnit);
                break;
            case R.id.ll_level:
                PopView.showLevelPop(context, mLevelView, mLevelList, mSelectLevel);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Removes all five observer keys registered in setListener, so their callbacks stop
        // reaching this activity.
        super.onDestroy();
        AppObserverUtils.unRegisterObserver(10006);
        AppObserverUtils.unRegisterObserver(10003);
        AppObserverUtils.unRegisterObserver(10004);
        AppObserverUtils.unRegisterObserver(10011);
        AppObserverUtils.unRegisterObserver(10018);
    }
}
