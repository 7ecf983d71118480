/*
 * Shows a paged, pull-to-refresh list of TaskFb records fetched through MobileEduService, twenty
 * per request. Pull-down, and any notification under observer key 10015, clear the list and reset
 * to page 1 before calling getData; pull-up just calls getData with the current page. The shared
 * listener routes a successful reply to parseData, which appends rows and advances mPageIndex, so
 * mPageIndex names the next page to ask for. Tapping a row opens TaskItemDetailFbActivity with
 * that TaskFb as the "taskItem" extra.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.TaskItemFbAdapter;
import com.ixvivel.mobile_jchxq.bean.TaskFb;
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
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TaskListFbActivity extends BaseActivity {
    /**
     * Next page to request, starting at 1; it moves only when a page brings at least one record,
     * so pulling up past the last page asks for the same page again.
     */
    private int mPageIndex = 1;
    private int mPageSize = 20;
    private TaskItemFbAdapter mTaskItemAdapter;
    /**
     * Single list shared with the adapter and the click handler; rows are appended here and the
     * adapter is handed the same list again after each change.
     */
    private List<TaskFb> mTaskItemList = new ArrayList<>();
    private View mNoDataView;
    private ListView mRecordLv;
    private PullToRefreshListView mRecordPlv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list_fb);
        initView();
        setListener();
        getData();
    }

    private void initView() {
        setTitle("任务管理");

        mNoDataView = findViewById(R.id.no_data_view);
        mRecordPlv = findViewById(R.id.plv_record);
    }

    private void setListener() {
        // BOTH enables pull-down (reload) and pull-up (next page) on the same view.
        mRecordPlv.setMode(PullToRefreshBase.Mode.BOTH);
        mRecordLv = mRecordPlv.getRefreshableView();
        mTaskItemAdapter = new TaskItemFbAdapter(mTaskItemList, context);
        mRecordLv.setAdapter(mTaskItemAdapter);
        mRecordPlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPageIndex = 1;
                // The list is cleared before the request goes out, so the screen is empty while
                // page 1 loads; e.g. with 40 rows and mPageIndex 3, this drops all rows and asks
                // for page 1.
                mTaskItemList.clear();
                mTaskItemAdapter.setData(mTaskItemList);
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });
        mRecordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts one header row ahead of the data, so position 1 maps to index 0.
                TaskFb taskItem = mTaskItemList.get(position - 1);
                Intent intent = new Intent(context, TaskItemDetailFbActivity.class);
                intent.putExtra("taskItem", taskItem);
                startActivity(intent);
            }
        });

        // Registered under key 10015 and removed with the same key in onDestroy; each notification
        // repeats the pull-down reset and reload.
        AppObserverUtils.registerObserver(10015,
                new ObserverListener() {
                    @Override
                    public void notifyChange(Bundle args, Object data) {
                        mPageIndex = 1;
                        mTaskItemList.clear();
                        mTaskItemAdapter.setData(mTaskItemList);
                        getData();
                    }
                });
    }

    //获取任务列表
    private void getData() {
        //检查网络
        if (!PhoneUtil.checkNetInfo(context)) {
            // Without a network the request is skipped, but onRefreshComplete still runs so a pull
            // gesture does not stay in its refreshing state.
            SingleToast.show(context, "请检查网络");
            mRecordPlv.onRefreshComplete();
            return;
        }
        LoadDialog.showDialog(context, true, "正在获取数据");
        // Only the page index and size vary per call; the reply comes back to listener tagged
        // "getFbTaskListNet".
        MobileEduService.getInstance(context).getFbTaskList(0, "", mPageIndex, mPageSize, "getFbTaskListNet", listener);
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String resultStr, String tag) {
            // The super call comes first because code, msg and data are read right after it.
            super.onSuccess(resultStr, tag);
            LoadDialog.hideDialog();
            mRecordPlv.onRefreshComplete();
            if ("getFbTaskListNet".equals(tag)) {
                if (code != 1) {
                    SingleToast.show(context, msg);
                } else {
                    parseData(data);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            LoadDialog.hideDialog();
            mRecordPlv.onRefreshComplete();
        }

        @Override
        public void re_request(String tag) {
            // Retries getData with the unchanged page index, whatever tag is given.
            super.re_request(tag);
            getData();
        }
    };

    //解析数据
    private void parseData(String data) {
        List<TaskFb> taskItemList = JsonTools.jsonToArrayList(data, TaskFb.class);
        // A null or empty parse leaves the list and mPageIndex unchanged.
        if (taskItemList != null && taskItemList.size() != 0) {
            mTaskItemList.addAll(taskItemList);
            mTaskItemAdapter.setData(mTaskItemList);
            mPageIndex++;
        }
        // The no-data view depends on the whole list, not the last page, so an empty later page
        // keeps existing rows visible.
        if (mTaskItemList != null && mTaskItemList.size() > 0) {
            mNoDataView.setVisibility(View.GONE);
        } else {
            mNoDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppObserverUtils.unRegisterObserver(10015);
    }

}
