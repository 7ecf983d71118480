/*
 * Shows one check record, chosen by the "recordId" intent extra, and lets the user go on to its
 * rectification screens. onCreate binds the views, wires the listeners and then requests the
 * record from the network. The callback parses the JSON into mHiddenDetail and fills the text
 * fields and photo grid from it. The confirm button picks its target screen from the same isCheck
 * value that set its label. An observer registered under id 10016 closes the page when notified
 * and is removed in onDestroy.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.CommonPictureAdapter;
import com.ixvivel.mobile_jchxq.bean.DataInit;
import com.ixvivel.mobile_jchxq.bean.HiddenDetail;
import com.ixvivel.mobile_jchxq.bean.Photo;
import com.ixvivel.mobile_jchxq.db.SystemDBOperation;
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
import com.ixvivel.mobile_jchxq.widget.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 检查详情
public class HiddenDetailActivity extends BaseActivity {

	private MyGridView mPhotoGv;
	private Button mRecheckBtn;
	/**
	 * Starts as an empty object so that a button tap before the request returns still has a detail
	 * to read.
	 */
	private HiddenDetail mHiddenDetail = new HiddenDetail();
	private String mRecordId;
	/**
	 * Shared with the grid adapter, and passed whole to the picture viewer on item click.
	 */
	private List<Photo> mPhotoList = new ArrayList<Photo>();
	private CommonPictureAdapter gvAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hidden_detail);
		initView();
		setListener();
		getData();
	}

	private void initView() {
		setTitle("检查详情");
		mPhotoGv = findViewById(R.id.gv_scene_photo);
		mRecheckBtn = findViewById(R.id.btn_confirm);
		// Passed unchanged to the request and to both follow-up screens.
		mRecordId = getIntent().getStringExtra("recordId");//传过来的检查内容id recordid
	}

	private void setListener() {
		mRecheckBtn.setOnClickListener(this);
		// The tag "1" here matches the image_tag that the item click sends to the viewer.
		gvAdapter = new CommonPictureAdapter(5, mPhotoList, context, "1");
		mPhotoGv.setAdapter(gvAdapter);
		mPhotoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(context,
								CommonPictureViewActivity.class);
						intent.putExtra("position", position);
						// The position goes out twice, as both "position" and "image_index".
						intent.putExtra("image_urls", (Serializable) mPhotoList);
						intent.putExtra("image_index", position);
						intent.putExtra("image_tag", "1");
						startActivity(intent);
					}
				});
		// 复查成功后关闭本页
		AppObserverUtils.registerObserver(10016,
				new ObserverListener() {

					@Override
					public void notifyChange(Bundle bundle, Object data) {
						// Any notification under id 10016 closes the page; the bundle and data are
						// ignored.
						finish();
					}
				});

	}

	private void getData() {
		// Without a network the method returns before the dialog is shown, so there is nothing to
		// hide.
		if (!PhoneUtil.checkNetInfo(context)) {
			SingleToast.show(context, "请检查网络");
			return;
		}
		LoadDialog.showDialog(context, true, "正在获取数据");
		// This tag string is the one onSuccess compares against before it handles the response.
		MobileEduService.getInstance(context).getHiddenCheckDetail(mRecordId,
				"getHiddenCheckDetailNet", listener);
	}

	private RequestListener listener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String response, String requestTag) {
			// code, msg and data are inherited fields, read only after the superclass handler has
			// run.
			super.onSuccess(response, requestTag);
			LoadDialog.hideDialog();
			if ("getHiddenCheckDetailNet".equals(requestTag)) {
				// Any code other than 1 just shows the server's message and leaves the screen
				// unfilled.
				if (code != 1) {
					SingleToast.show(HiddenDetailActivity.this.context, msg);
				} else {
					parseData(data);
				}
			}
		};

		@Override
		public void onFailed(VolleyError e) {
			super.onFailed(e);
			// On failure only the loading dialog is closed; no message is shown here.
			LoadDialog.hideDialog();
		};

		@Override
		public void re_request(String requestTag) {
			super.re_request(requestTag);
			// Repeats the whole fetch, including the network check and the dialog.
			getData();
		};

	};

	private void parseData(String data) {
		mHiddenDetail = JsonTools.fromJson(data, HiddenDetail.class);
		// If parsing yields null, the views keep their layout defaults.
		if (mHiddenDetail == null)
			return;
		setValue();
	}

	private void setValue() {
		// The label is "整改" only when isCheck is 1 and state is 1 or 3. For example, isCheck 1
		// with state 2, or isCheck 0, gives "整改详情".
		if (mHiddenDetail.getIsCheck() == 1) {// 如果已经创建复查单了
			int state = mHiddenDetail.getState();
			if (state == 1
					|| state == 3) {
				mRecheckBtn.setText("整改");
			} else {
				mRecheckBtn.setText("整改详情");
			}
		} else {
			mRecheckBtn.setText("整改详情");
		}
		((TextView) findViewById(R.id.tv_check_time)).setText(mHiddenDetail
				.getCreateDate());
		((TextView) findViewById(R.id.tv_part)).setText(mHiddenDetail.getPart());
		((TextView) findViewById(R.id.tv_hidden_type))// 隐患类型
				.setText(SystemDBOperation
						.getInstance()
						.getCatalogName(
								SystemDBOperation.getInstance().getHiddenFour(
										mHiddenDetail.getItemId())));
		((TextView) findViewById(R.id.tv_hidden_content)).setText(mHiddenDetail
				.getContent());
		((TextView) findViewById(R.id.tv_level_name)).setText(DataInit.getLevelName(mHiddenDetail.getLevel()));

		((TextView) findViewById(R.id.tv_check_des)).setText(mHiddenDetail
				.getDes());
		((TextView) findViewById(R.id.tv_owmen)).setText(mHiddenDetail
				.getResoponseName());
		((TextView) findViewById(R.id.tv_recheck_time_limit))
				.setText(mHiddenDetail.getTimeLimit());
		((TextView) findViewById(R.id.tv_place))
				.setText(mHiddenDetail.getPlace());
		((TextView) findViewById(R.id.tv_request))
				.setText(mHiddenDetail.getRequest());
		((TextView) findViewById(R.id.tv_checker))
				.setText(mHiddenDetail.getChecker());
		
		// This replaces the list reference, so setData must hand the new list to the adapter. That
		// way the grid and the click handler, which reads mPhotoList, stay in step.
		mPhotoList=DataInit.getPhotoList(mHiddenDetail.getPicUrl());
		gvAdapter.setData(mPhotoList);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_confirm) {
			// isCheck 1 opens HiddenRecheckListFbActivity and any other value opens
			// HiddenRecheckListActivity. Both receive the record id and the parsed detail.
			if (mHiddenDetail.getIsCheck() == 1) {// 如果已经创建复查单了
				Intent intent = new Intent(context,
						HiddenRecheckListFbActivity.class);
				intent.putExtra("recordId", mRecordId);
				intent.putExtra("hiddenDetail", mHiddenDetail);
				startActivity(intent);
			} else {
				Intent intent = new Intent(context,
						HiddenRecheckListActivity.class);
				intent.putExtra("recordId", mRecordId);
				intent.putExtra("hiddenDetail", mHiddenDetail);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the observer by the same id it was registered under, so it cannot call finish on
		// a destroyed page.
		AppObserverUtils.unRegisterObserver(10016);
	}
}
