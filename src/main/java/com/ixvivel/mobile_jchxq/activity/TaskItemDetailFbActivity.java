/*
 * Shows one task's details and, while its state is 1, lets the user write a description, attach up
 * to five photos and upload them; any other state shows the recorded result read-only. The
 * launching intent picks the data source: with intentFlag 1 the task is fetched by recordId and
 * unitId, which fills both mTaskRecord and mTaskRecordItem. Otherwise a serialized TaskFb is taken
 * from the intent, and for states other than 1 the result record is fetched separately. All loaded
 * data passes through setData, which chooses between editable and read-only mode. Camera and
 * gallery photos come back through onActivityResult, the CreateBmpFactory callback and mHandler
 * into mPhotoList, which UploadData encodes into the request.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.CommonPictureAdapter;
import com.ixvivel.mobile_jchxq.bean.DataInit;
import com.ixvivel.mobile_jchxq.bean.Photo;
import com.ixvivel.mobile_jchxq.bean.TaskCheck;
import com.ixvivel.mobile_jchxq.bean.TaskDetail;
import com.ixvivel.mobile_jchxq.bean.TaskFb;
import com.ixvivel.mobile_jchxq.bean.TaskRecordItem;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.dialog.SimpleDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;
import com.ixvivel.mobile_jchxq.util.BitmapUtils;
import com.ixvivel.mobile_jchxq.util.CreateBmpFactory;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.NoDoubleClickListener;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.ixvivel.mobile_jchxq.view.DialogUtil;
import com.ixvivel.mobile_jchxq.view.MyPopBottom;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskItemDetailFbActivity extends BaseActivity {
	/**
	 * Task header shown at the top; either replaced by the intent extra or filled field by field
	 * from the detail response.
	 */
	private TaskFb mTaskRecord = new TaskFb();
	/**
	 * Upload payload; UploadData fills its description, record id and photos just before
	 * serializing it.
	 */
	private TaskCheck mTaskNew = new TaskCheck();
	/**
	 * Result data shown read-only by setValue; parseData replaces the whole object, while
	 * parseDataDetail sets fields on the existing one.
	 */
	private TaskRecordItem mTaskRecordItem = new TaskRecordItem();

	private TextView mTaskTitleTv, mTaskCompleteTimeTv, mTaskContentTv;
	private View mCheckInfoView;

	private EditText mTaskDesEdt;
	private MyGridView mPhotoGv;
	private CommonPictureAdapter mPhotoAdapter;
	/**
	 * Photos added in editable mode; it is shared with the adapter and the picture viewer, and the
	 * viewer can hand back a replacement list.
	 */
	private List<Photo> mPhotoList = new ArrayList<>();

	private View mTimeView;
	private TextView mZhiXingTimeTv;
	private String mRecordId, mUnitId;

	private CreateBmpFactory mCreateBmpFactory;

	private View mSaveView;
	/**
	 * 1 means the screen was opened with ids and loads from the server; any other value, including
	 * the default 0 when the extra is absent, means a TaskFb was passed in. setData also uses it
	 * to decide where read-only data comes from.
	 */
	private int mIntentFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_item_detail_fb);
		initView();
		mIntentFlag = getIntent().getIntExtra("intentFlag", 0);
		if (mIntentFlag == 1) {
			mRecordId = getIntent().getStringExtra("recordId");
			mUnitId = getIntent().getStringExtra("unitId");
			getDataDetail();
		} else {
			// The header is already complete here, so setData runs without a detail request.
			mTaskRecord = (TaskFb) getIntent().getSerializableExtra("taskItem");
			setData();
		}
	}

	private void initView() {
		setTitle("任务详情");
		mTaskTitleTv = findViewById(R.id.tv_task_title);
		mTaskCompleteTimeTv = findViewById(R.id.tv_task_complete_time);
		mTaskContentTv = findViewById(R.id.tv_task_content);
		mCheckInfoView = findViewById(R.id.view_check_info);

		mTaskDesEdt = findViewById(R.id.edt_task_des);
		mPhotoGv = findViewById(R.id.gv_scene_photo);

		mTimeView = findViewById(R.id.ll_zhi_xing_time);
		mZhiXingTimeTv = findViewById(R.id.tv_zhi_xing_time);

		mSaveView = findViewById(R.id.view_save);

		mCreateBmpFactory = new CreateBmpFactory(this);

		// The confirm button only opens the save confirmation, and UploadData runs from there.
		findViewById(R.id.btn_confirm).setOnClickListener(
				new NoDoubleClickListener() {

					@Override
					public void onNoDoubleClick(View v) {
						showConfirmDialog();
					}
				});

		findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * Only reached when mIntentFlag is 1; without a network it shows a toast and the screen stays
	 * empty. The method tag is echoed back in the callback so listenerDetail can ignore other
	 * responses.
	 */
	private void getDataDetail() {
		if (!PhoneUtil.checkNetInfo(context)) {
			SingleToast.show(context, "请检查网络");
			return;
		}
		LoadDialog.showDialog(context, true, "正在获取数据");
		MobileEduService.getInstance(context).getTaskItemDetail(mRecordId,
				mUnitId, "getTaskItemDetailNet", listenerDetail);
	}

	private RequestListener listenerDetail = new RequestCallBackModel() {

		@Override
		public void onSuccess(String result, String method) {
			super.onSuccess(result, method);
			LoadDialog.hideDialog();
			// code, msg and data are inherited from RequestCallBackModel and are read only after
			// super.onSuccess has run; the code treats a code of 1 as success.
			if ("getTaskItemDetailNet".equals(method)) {
				if (code != 1) {
					SingleToast.show(context, msg);
				} else {
					parseDataDetail(data);
				}
			}
		}

		public void onFailed(VolleyError error) {
			super.onFailed(error);
			LoadDialog.hideDialog();
		};

		public void re_request(String method) {
			super.re_request(method);
			getDataDetail();
		};
	};

	/**
	 * A null parse result leaves the screen unchanged. The state is copied into both objects so
	 * that setData's branch and the read-only view see the same value.
	 */
	private void parseDataDetail(String data) {
		TaskDetail task = JsonTools.fromJson(data, TaskDetail.class);
		if (task != null) {
			mTaskRecord.setRecordId(task.getRecordId());
			mTaskRecord.setCreateDate(task.getCreateDate());
			mTaskRecord.setTitle(task.getTitle());
			mTaskRecord.setInitiator(task.getInitiator());
			mTaskRecord.setFinishDate(task.getFinishDate());
			mTaskRecord.setContent(task.getContent());
			mTaskRecord.setState(task.getState());
			mTaskRecord.setPart(task.getPart());

			mTaskRecordItem.setState(task.getState());
			mTaskRecordItem.setPerformer(task.getPerformer());
			mTaskRecordItem.setPerformDes(task.getPerformDes());
			mTaskRecordItem.setPicUrl(task.getPicUrl());
			mTaskRecordItem.setPerformDate(task.getPerformDate());

			setData();
		}
	}

	/**
	 * State 1 gives the editable form. Any other state hides the save buttons and shows the check
	 * info, taking the result data either from the detail already parsed (flag 1) or from a second
	 * request through getRecordData.
	 */
	private void setData() {
		mTaskTitleTv.setText(mTaskRecord.getTitle());
		mTaskCompleteTimeTv.setText(mTaskRecord.getFinishDate());
		mTaskContentTv.setText(mTaskRecord.getContent());

		TextView taskPartTv = findViewById(R.id.tv_task_part);
		taskPartTv.setText(mTaskRecord.getPart());

		if (mTaskRecord.getState() == 1) {
			setNewCheckData();
		} else {
			mSaveView.setVisibility(View.GONE);
			if (mTaskRecord.getState() == 1) {
				mCheckInfoView.setVisibility(View.GONE);
			} else {
				mCheckInfoView.setVisibility(View.VISIBLE);
				if (mIntentFlag == 1) {
					setValue();
				} else {
					getRecordData();
				}
			}
		}
	}

	/**
	 * The adapter gets a capacity of 5 and tag "2". The click handler treats position equal to
	 * mPhotoList.size() as the add cell. For example, with 3 photos, positions 0 to 2 open the
	 * viewer and position 3 opens the camera or gallery chooser.
	 */
	private void setNewCheckData() {
		mTimeView.setVisibility(View.GONE);
		mPhotoAdapter = new CommonPictureAdapter(
				5, mPhotoList, context, "2");
		mPhotoGv.setAdapter(mPhotoAdapter);
		mPhotoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == mPhotoList.size()) {
					// Once there are five photos the add cell only shows a toast, which enforces
					// the five-picture cap.
					if (mPhotoList != null && mPhotoList.size() >= 5) {
						Toast.makeText(context, "最多可以添加五张图片！", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					new MyPopBottom(context, "取消", new String[] { "拍照", "从图库中选择" },
							true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

						@Override
						public void myListItemClick(int index, String string) {
							// Index 0 is the first menu entry and opens the camera; anything else
							// opens the gallery. Both results return through onActivityResult.
							if (index == 0) {
								mCreateBmpFactory.OpenCamera();
							} else {
								mCreateBmpFactory.OpenGallery();
							}
						}

						@Override
						public void myCancleClick(String string) {

						}
					});
				} else {
					// 查看大图
					Intent intent = new Intent(context,
							CommonPictureViewActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("image_urls", (Serializable) mPhotoList);
					intent.putExtra("image_index", position);
					intent.putExtra("image_tag", "2");
					// Started for result 10001 so the viewer's edited list comes back in
					// image_urls and replaces mPhotoList.
					startActivityForResult(intent, 10001);
				}
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void getRecordData() {
		// Only used for tasks passed in through the intent whose state is not 1.
		if (!PhoneUtil.checkNetInfo(context)) {
			SingleToast.show(context, "请检查网络");
			return;
		}
		LoadDialog.showDialog(context, true, "正在获取数据");
		MobileEduService.getInstance(context).getTaskPerform(
				mTaskRecord.getRecordId(), "getTaskPerformNet", listener);
	}

	/**
	 * Shared by the result fetch and the upload, and the method tag picks the branch. After a
	 * successful upload, confirming the dialog sends observer code 10015 and closes the screen.
	 */
	private RequestListener listener = new RequestCallBackModel() {

		@Override
		public void onSuccess(String result, String method) {
			super.onSuccess(result, method);
			LoadDialog.hideDialog();
			if ("getTaskPerformNet".equals(method)) {
				if (code != 1) {
					SingleToast.show(context, msg);
				} else {
					parseData(data);
				}
			} else if ("uploadFbTaskCheckNet".equals(method)) {
				if (code != 1) {
					SingleToast.show(context, msg);
				} else {
					DialogUtil.showUploadSuccessDlg(context)
							.SetOnMySimpleDialogListener(
									new SimpleDialog.OnMySimpleDialogListener() {
										@Override
										public void onMySure() {
											AppObserverUtils.notifyDataChange(
													10015, null, null);
											finish();
										}

										@Override
										public void onMyCancle() {
										}
									});
				}
			}
		}

		public void onFailed(VolleyError error) {
			super.onFailed(error);
			LoadDialog.hideDialog();
		};

		// Retries whichever request the tag names.
		public void re_request(String method) {
			super.re_request(method);
			if ("getTaskPerformNet".equals(method)) {
				getRecordData();
			} else if ("uploadFbTaskCheckNet".equals(method)) {
				UploadData();
			}
		};
	};

	/**
	 * Replaces mTaskRecordItem entirely; a null parse returns before anything is shown.
	 */
	private void parseData(String data) {
		mTaskRecordItem = JsonTools.fromJson(data, TaskRecordItem.class);
		if (mTaskRecordItem == null) {
			return;
		}
		setValue();
	}

	/**
	 * Read-only mode disables the description editor and gives the grid its own local list with
	 * tag "1". Clicks only open the viewer through startActivity, so no result is read back and
	 * mPhotoList is not touched.
	 */
	private void setValue() {
		mTaskDesEdt.setEnabled(false);
		mTaskDesEdt.setText(mTaskRecordItem.getPerformDes());
		mZhiXingTimeTv.setText(mTaskRecordItem.getPerformDate());
		final List<Photo> photoList = DataInit.getPhotoList(mTaskRecordItem
				.getPicUrl());
		mPhotoGv.setAdapter(new CommonPictureAdapter(
				5, photoList, context, "1"));
		mPhotoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 查看大图
				Intent intent = new Intent(context,
						CommonPictureViewActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("image_urls", (Serializable) photoList);
				intent.putExtra("image_index", position);
				intent.putExtra("image_tag", "1");
				startActivity(intent);
			}
		});
	}

	/**
	 * Receives the saved image path from CreateBmpFactory and posts it to mHandler as message 546,
	 * so addPhoto runs on the handler's thread; empty paths are dropped.
	 */
	private CreateBmpFactory.OnFilishedListener filishedListener = new CreateBmpFactory.OnFilishedListener() {
		@Override
		public void onFilish(String path) {
			if (!TextUtils.isEmpty(path)) {
				Message msg = new Message();
				msg.obj = path;
				msg.what = 546;
				mHandler.sendMessage(msg);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10001 is the viewer returning; every other code goes to CreateBmpFactory as a
		// camera or gallery result. If the viewer returns a null intent, the current list is kept.
		if (requestCode == 10001) {
			if (data != null) {
				mPhotoList = (List<Photo>) data.getSerializableExtra("image_urls");
				mPhotoAdapter.setData(mPhotoList);
			}
		} else {
			mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
					filishedListener);
		}
	}

	private void addPhoto(String path) {
		if (!TextUtils.isEmpty(path)) {
			Photo photo = new Photo();
			photo.setLocalPath(path);
			// The extension is the text after the last dot, so /a/b.jpg gives jpg. With no dot,
			// lastIndexOf returns -1 and the whole path is used.
			photo.setExtendName(path.substring(path.lastIndexOf(".") + 1));
			mPhotoList.add(photo);
			mPhotoAdapter.setData(mPhotoList);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 546:
				addPhoto((String) msg.obj);
				break;
			}
		}
	};

	/**
	 * Confirming runs UploadData; cancelling does nothing.
	 */
	private void showConfirmDialog() {
		SimpleDialog saveDialog = new SimpleDialog(context, "提示", "确定保存记录？", "取消",
				"确定", false);
		saveDialog
				.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

					@Override
					public void onMySure() {
						UploadData();
					}

					@Override
					public void onMyCancle() {

					}
				});
	}

	private void showDialog() {
		LoadDialog.showDialog(context, false, "正在保存数据");
	}

	/**
	 * Steps run in this order: network check, loading dialog, filling the payload, encoding each
	 * photo, and only then the empty-description check. That check hides the dialog and returns
	 * before anything is sent.
	 */
	private void UploadData() {
		if (!PhoneUtil.checkNetInfo(context)) {
			SingleToast.show(context, "请检查网络");
			return;
		}
		showDialog();

		mTaskNew.setPerformDes(mTaskDesEdt.getText().toString());
		mTaskNew.setRecordId(mTaskRecord.getRecordId());
		if (mPhotoList != null && mPhotoList.size() > 0) {
			for (Photo photo : mPhotoList) {
				photo.setStream(BitmapUtils.getPhotoString(photo
						.getLocalPath())); // 相片转为字符串
			}
		}
		mTaskNew.setPicFile(mPhotoList);
		if (TextUtils.isEmpty(mTaskNew.getPerformDes())) {
			SingleToast.show(context, "请输入任务描述");
			LoadDialog.hideDialog();
			return;
		}
		// The JSON of mTaskNew is the whole request body; it is logged before sending.
		String data = JsonTools.toJsonString(mTaskNew);

		Log.i("wtt", "upload task check data:  " + data);
		MobileEduService.getInstance(context).uploadFbTaskCheck(data,
				"uploadFbTaskCheckNet", listener);
	}

}
