/*
 * Lists the items of one task record, passed in the "taskRecord" extra, loading them from
 * MobileEduService one page at a time. Each pull from the end of the list fetches the next page.
 * getData sends the request, and the listener's onSuccess passes the data string to parseData.
 * parseData appends the rows and advances mPageIndex only when the page is non-empty. Tapping a
 * row opens TaskItemDetailActivity with both the record and the tapped item.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.TaskRecordItemAdapter;
import com.ixvivel.mobile_jchxq.bean.TaskRecord;
import com.ixvivel.mobile_jchxq.bean.TaskRecordItem;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TaskItemActivity extends BaseActivity {

    private View mNoDataView;
    private PullToRefreshListView mRecordPlv;
    private ListView mRecordLv;
    private TaskRecord mTaskRecord;
    /**
     * Next page to request; stays the same after an empty page, so the next pull asks for that
     * page again.
     */
    private int mPageIndex = 1;
    private int mPageSize = 20;
    /**
     * Rows accumulate across pages; nothing in this class clears them.
     */
    private List<TaskRecordItem> mTaskItemList = new ArrayList<TaskRecordItem>();
    private TaskRecordItemAdapter mTaskItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_item);
        // Order matters: initView reads the record and finds the list, setListener creates the
        // adapter, and getData needs the record id and the list.
        initView();
        setListener();
        getData();
    }

    private void initView() {

        // The extra is required; its title and record id are read with no null check.
        mTaskRecord = (TaskRecord) getIntent().getSerializableExtra("taskRecord");
        setTitle(mTaskRecord.getTitle());
        mNoDataView = findViewById(R.id.no_data_view);
        mRecordPlv = findViewById(R.id.plv_record);
    }

    private void setListener() {
        // Only pulling from the end is enabled, so every refresh loads the next page rather than
        // reloading.
        mRecordPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mRecordLv = mRecordPlv.getRefreshableView();
        mTaskItemAdapter = new TaskRecordItemAdapter(mTaskItemList, context);
        mRecordLv.setAdapter(mTaskItemAdapter);
        mRecordPlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                getData();

            }
        });
        mRecordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions are offset by one here, so position 1 maps to index 0 of
                // mTaskItemList.
                TaskRecordItem item = mTaskItemList.get(position - 1);
                Intent intent = new Intent(context, TaskItemDetailActivity.class);
                intent.putExtra("taskRecord", mTaskRecord);
                intent.putExtra("taskRecordItem", item);
                startActivity(intent);

            }
        });
    }

    private void getData() {
        if (!PhoneUtil.checkNetInfo(context)) {
            SingleToast.show(context, "请检查网络");
            mRecordPlv.onRefreshComplete();
            return;
        }
        // The loading dialog is shown on every load, including pull-up page loads.
        LoadDialog.showDialog(context, true, "正在获取数据。。。");
        MobileEduService.getInstance(context).getTaskItemList(mTaskRecord.getRecordId(), mPageIndex, mPageSize, "getTaskItemListNet", listener);
    }

    private RequestListener listener = new RequestCallBackModel() {

        @Override
        public void onSuccess(String result, String requestTag) {

            super.onSuccess(result, requestTag);
            LoadDialog.hideDialog();
            mRecordPlv.onRefreshComplete();
            if ("getTaskItemListNet".equals(requestTag)) {

                // A code other than 1 shows the server message and leaves the list unchanged.
                if (code != 1) {

                    SingleToast.show(context, msg);
                    return;
                }
                parseData(data);
            }
        }

        public void onFailed(VolleyError error) {
            super.onFailed(error);
            LoadDialog.hideDialog();
            mRecordPlv.onRefreshComplete();
        }

        // A retry requests the same mPageIndex again.
        public void re_request(String requestTag) {

            super.re_request(requestTag);
            getData();
        }

        ;

    };

    private void parseData(String data) {
        List<TaskRecordItem> list = JsonTools.jsonToArrayList(data, TaskRecordItem.class);
        // An empty or unparsable page changes neither the list nor mPageIndex.
        if (list == null || list.size() == 0) {
        } else {
            mTaskItemList.addAll(list);
            mTaskItemAdapter.setData(mTaskItemList);
            mPageIndex++;
        }
        // The empty view is shown only when no rows are held at all, not merely when this page was
        // empty.
        if (mTaskItemList == null || mTaskItemList.size() <= 0) {
            mNoDataView.setVisibility(View.VISIBLE);

        } else {
            mNoDataView.setVisibility(View.GONE);
            mTaskItemAdapter.setData(mTaskItemList);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0X111 ends the refresh and rebinds the current rows to the adapter.
                case 0X111:
                    mRecordPlv.onRefreshComplete();
                    mTaskItemAdapter.setData(mTaskItemList);
                    break;
            }
        }
    };
}
