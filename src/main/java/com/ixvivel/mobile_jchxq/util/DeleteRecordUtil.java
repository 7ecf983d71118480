/*
 * Deletes one record on the server after the user confirms. deleteRecord opens a confirm dialog,
 * and its sure button calls deleteData. deleteData checks the network, shows a loading dialog and
 * sends the request through MobileEduService. The callback hides the loading dialog, shows a toast
 * and reports the outcome to the optional listener. The context and the instance are static and
 * every getInstance call replaces them, so later dialogs and toasts use the context passed in
 * last.
 */
package com.ixvivel.mobile_jchxq.util;

import android.content.Context;

import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.dialog.SimpleDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.android.volley.VolleyError;

/**
 * 删除记录单利类
 */
public class DeleteRecordUtil {

	private static DeleteRecordUtil mDeleteRecordUtil;
	private static Context mContext;
	public interface OnDeleteRecordListener {
		public void onDeleteSuccess();
		public void onDeleteFail();
	}
	private OnDeleteRecordListener mListener;

	/**
	 * Each call builds a new instance. A listener set on an earlier instance does not carry over.
	 */
	public static DeleteRecordUtil getInstance(Context context) {
		mContext = context;
		mDeleteRecordUtil = new DeleteRecordUtil();
		return mDeleteRecordUtil;

	}
	
	public void setOnDeleteRecordListener(OnDeleteRecordListener listener) {
		mListener = listener;
	}

	/**
	 * 删除数据，先弹出确认框
	 */
	public DeleteRecordUtil deleteRecord(final String record_id, final int type) {
		showConfirmDeleteDialog(record_id, type);
		return mDeleteRecordUtil;
	}

	private void showConfirmDeleteDialog(final String record_id, final int type) {
		// 弹出确认框
		new SimpleDialog(mContext, "提示", "确定要删除此条数据吗？", "取消", "确定", false)
				.SetOnMySimpleDialogListener(
						new SimpleDialog.OnMySimpleDialogListener() {

							@Override
							public void onMySure() {
								// Cancelling leaves the record in place and calls neither listener
								// method.
								deleteData(record_id, type);
							}

							@Override
							public void onMyCancle() {
							}
						});
	}

	private void deleteData(String record_id, int type) {
			// With no network only a toast appears, and the listener is not called.
			boolean hasNet = PhoneUtil.checkNetInfo(mContext);
			if (hasNet) {
				String action_request = "deleteDataNet";
				LoadDialog.showDialog(mContext, true, "正在删除数据");
				MobileEduService.getInstance(mContext).deleteData(record_id,
						type, action_request, new RequestCallBackModel() {
							@Override
							public void onSuccess(String result, String action) {
								// code and msg are inherited from RequestCallBackModel and are
								// read only after super.onSuccess has run with the result.
								super.onSuccess(result, action);
								LoadDialog.hideDialog();
								if ("deleteDataNet".equals(action)) {
									// A code of 1 counts as success. Any other code shows the
									// server's msg as the toast and reports failure.
									if (1 == code) {
										ToastUtil.showToast(mContext, "数据删除成功");
										if (null != mListener) {
											mListener.onDeleteSuccess();
										}
										
									} else {
										ToastUtil.showToast(mContext, msg);
										if (null != mListener) {
											mListener.onDeleteFail();
										}
									}
								}
							}

							@Override
							public void onFailed(VolleyError err) {
								LoadDialog.hideDialog();
								ToastUtil.showToast(mContext, "删除失败，请重试");
								if (null != mListener) {
									mListener.onDeleteFail();
								}
							}
						});
			} else {
				SingleToast.show(mContext, "请检查网络");
			}
	}

}
