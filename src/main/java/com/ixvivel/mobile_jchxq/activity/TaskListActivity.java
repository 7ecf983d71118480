/*
 * Lists tasks page by page in a pull-to-refresh list: pulling up loads the next page and appends
 * it, and pulling down clears the list and reloads from page 1. mPageIndex is the shared cursor
 * and advances only when a page returns entries. Tapping a row opens TaskItemActivity with that
 * TaskRecord, a long press may delete it, and the new button opens NewTaskActivity. Observer code
 * 10013, registered in setListener and removed in onDestroy, triggers a full refresh.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.TaskRecordAdapter;
import com.ixvivel.mobile_jchxq.bean.TaskRecord;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;
import com.ixvivel.mobile_jchxq.util.Constants;
import com.ixvivel.mobile_jchxq.util.DeleteRecordUtil;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.ObserverListener;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表页面
 * 
 */
public class TaskListActivity extends BaseActivity {

	private Button mNewBtn;
	private View mNoDataView;
	private PullToRefreshListView mRecordPlv;
	private ListView mRecordLv;
	/**
	 * mPageIndex is 1-based and points at the next page to request; the page size is fixed at 20.
	 */
	private int mPageIndex = 1, mPageSize = 20;
	/**
	 * Never changed in this class, so every request sends an empty key.
	 */
	private String mSearchKey = "";
	private List<TaskRecord> mTaskList = new ArrayList<>();
	private TaskRecordAdapter mTaskAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_list);
		initView();
		setListener();
		getData();
	}

	private void initView() {
		setTitle("任务管理");
		mNoDataView = findViewById(R.id.no_data_view);
		mRecordPlv = findViewById(R.id.plv_record);
		mNewBtn = findViewById(R.id.btn_confirm);
		// This activity's onClick handles the button, by its id.
		mNewBtn.setOnClickListener(this);
		mNewBtn.setText("新建");
	}

	private void setListener() {
		// Both directions are enabled: pulling down refreshes and pulling up loads the next page.
		mRecordPlv.setMode(PullToRefreshBase.Mode.BOTH);
		mRecordLv = mRecordPlv.getRefreshableView();
		mTaskAdapter = new TaskRecordAdapter(mTaskList, context);
		mRecordLv.setAdapter(mTaskAdapter);
		mRecordPlv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						freshData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getData();
					}
				});

		mRecordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("wtt", "click position is:  " + position);
				// The row position is mapped to position - 1 in mTaskList, so row 0 is not treated
				// as a task.
				TaskRecord record = mTaskList.get(position-1);
				Intent intent = new Intent(context, TaskItemActivity.class);
				intent.putExtra("taskRecord", record);
				startActivity(intent);
			}

		});

		mRecordLv
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The long press is consumed but does nothing unless Constants.UNIT_TYPE
						// is 0. Otherwise the record is deleted through DeleteRecordUtil with type
						// 4, and the list reloads from page 1 on success.
						if (Constants.UNIT_TYPE != 0)
							return true;
						TaskRecord data = mTaskList
								.get(position - 1);
						DeleteRecordUtil.getInstance(context)
								.deleteRecord(data.getRecordId(), 4)
								.setOnDeleteRecordListener(
										new DeleteRecordUtil.OnDeleteRecordListener() {

											@Override
											public void onDeleteSuccess() {
												freshData();
											}

											@Override
											public void onDeleteFail() {

											}
										});
						return true;
					}
				});

		// A notification with code 10013 from elsewhere makes this list reload from page 1; the
		// matching unregister is in onDestroy.
		AppObserverUtils.registerObserver(10013, new ObserverListener() {
			@Override
			public void notifyChange(Bundle args, Object data) {
				freshData();
			}
		});
	}

	/**
	 * 刷新数据
	 */
	private void freshData() {
		// The list is cleared and the adapter updated before the request, so old rows disappear
		// while page 1 loads.
		mTaskList.clear();
		mTaskAdapter.setData(mTaskList);
		mPageIndex = 1;
		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// onRefreshComplete is called on this early exit too, so the pull gesture still ends when
		// there is no network.
		if (!PhoneUtil.checkNetInfo(context)) {
			SingleToast.show(context, "请检查网络");
			mRecordPlv.onRefreshComplete();
			return;
		}
		LoadDialog.showDialog(context, true, "正在获取数据。。。");
		MobileEduService.getInstance(context).getTaskList(mSearchKey,
				mPageIndex, mPageSize, "getTaskListNet", listener);
	}

	private RequestListener listener = new RequestCallBackModel() {

		@Override
		public void onSuccess(String result, String method) {
			super.onSuccess(result, method);
			LoadDialog.hideDialog();
			// The refresh gesture is ended whether or not the code is 1.
			mRecordPlv.onRefreshComplete();
			if ("getTaskListNet".equals(method)) {
				if (code != 1) {
					SingleToast.show(context, msg);
				} else {
					parseData(data);
				}
			}
		}

		public void onFailed(VolleyError error) {
			super.onFailed(error);
			LoadDialog.hideDialog();
			mRecordPlv.onRefreshComplete();
		};

		public void re_request(String method) {
			super.re_request(method);
			getData();
		};
	};

	/**
	 * An empty or null page leaves mPageIndex unchanged, so the next pull-up asks for the same
	 * page again. For example, after pages 1 and 2 mPageIndex is 3, and an empty page 3 keeps it
	 * at 3. The no-data view shows only when the accumulated list is empty.
	 */
	private void parseData(String data) {
		List<TaskRecord> list = JsonTools.jsonToArrayList(data,
				TaskRecord.class);
		if (list != null && list.size() != 0) {
			mTaskList.addAll(list);
			mTaskAdapter.setData(mTaskList);
			mPageIndex++;
		}
		if (null != mTaskList && mTaskList.size() > 0) {
			mNoDataView.setVisibility(View.GONE);
			mTaskAdapter.setData(mTaskList);
		} else {
			mNoDataView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_confirm:
			Intent intent = new Intent(TaskListActivity.this,
					NewTaskActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppObserverUtils.unRegisterObserver(10013);
	}

}
