/*
 * Static helpers for the app's common dialogs: toasts, a cancel/confirm alert, date and date-time
 * pickers, a single shared spinner progress dialog, and a full-screen custom dialog that the tips
 * dialog is built on. The progress dialog is held in a static field, so dismissProgressDlg closes
 * only the one most recently shown by showProgressDlg.
 */
package com.ixvivel.mobile_jchxq.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_jchxq.R;

import java.util.Calendar;

public class DlgUtil {
	public static final String DIALOG_TIPS_ACTIVITY_HOMEPAGE="dialog_tips_activity_homepage";
	public static final String DIALOG_TIPS_ACTIVITY_PERSONAL="dialog_tips_activity_personal";
	public static final String DIALOG_TIPS_ACTIVITY_LIVING_PREPARE="";
	
	/**
	 * Shows a short toast from a string resource id. showToastMessage instead takes literal text
	 * and shows it for the long duration.
	 */
	public static void showToast(Context context, int id) {
		Toast.makeText(context, context.getResources().getString(id),
				Toast.LENGTH_SHORT)
				.show();
	}

	public static void showToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showYesNoDlg(Context context, String message,
			DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setIcon(R.drawable.tips);
		builder.setTitle("提示");
		builder.setMessage(message);

		// The cancel button has no listener, so pressing it only closes the dialog.
		// onClickListener runs only for the confirm button.
		builder.setNegativeButton(" 取消 ", null);
		builder.setPositiveButton(" 确 定 ", onClickListener);
		builder.create().show();
	}

	public static void showDatePickerDlg(Context context,
			DatePickerDialog.OnDateSetListener listener) {

		// The picker opens on the current date from the device's default calendar and time zone.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		new DatePickerDialog(context, listener, year, month, day).show();
	}

	public static void showDatePickerDlg(Context context, final EditText editText) {
		showDatePickerDlg(context, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Calendar months count from zero, hence the +1: monthOfYear 0 with dayOfMonth 7
				// is written as "-01-07". %4d pads the year with spaces, not zeros.
				editText.setText(String.format("%4d-%02d-%02d", year,
						monthOfYear + 1, dayOfMonth));
			}
		});
	}

	private static ProgressDialog mProgressDialog = null;

	public static void showProgressDlg(Context context, String message) {
		// Each call creates a new dialog and overwrites the field. An earlier dialog that is still
		// showing can then no longer be closed through dismissProgressDlg.
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setTitle("提示");
		mProgressDialog.setIcon(android.R.drawable.alert_light_frame);
		mProgressDialog.setMessage(message);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	public static void dismissProgressDlg() {
		// Does nothing when no dialog has been shown or the last one is already closed.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 显示日期和时间选择器
	 * 
	 * @param activity
	 * @param tv
	 *            显示结果的TextView
	 */

	public static void showDateTimePickerDlg(Activity activity, TextView tv) {
		// The TextView's current text is passed in as the picker's starting value, and the view
		// itself is handed to the picker.
		DateTimePickDialogUtil_Review dateTimePicKDialog = new DateTimePickDialogUtil_Review(
				activity, tv.getText().toString());
		dateTimePicKDialog.dateTimePicKDialog(tv);

	}

	/**
	 * 根据Id显示日期和时间选择器
	 * 
	 * @param activity
	 * @param tv
	 * @param id
	 */
	public static void showDateTimePickerDlgByType(Activity activity,
			TextView tv, int id) {
		DateTimePickDialogUtil_Review dateTimePicKDialog = new DateTimePickDialogUtil_Review(
				activity, tv.getText().toString());
		dateTimePicKDialog.dateTimePicKDialog(tv, id);
	}

	/**
	 * 自定义dialog （无标题）
	 * 
	 * @param context
	 *            dialog要展示的上下文
	 * @param dialogView
	 *            dialog要展示的布局
	 * @param outsideCaneled
	 *            点击dialog外部，dialog是否消失
	 * @param canceled
	 *            是否可以点击返回键关闭
	 * @param themeId
	 *            未使用，始终使用DialogFullScreen样式
	 * @return
	 */
	public static Dialog getCustomDialog(final Activity context, View dialogView,
			boolean outsideCaneled, boolean canceled, int themeId) {
		final Dialog dialog = new Dialog(context, R.style.DialogFullScreen);
		dialog.setContentView(dialogView);
		dialog.setCancelable(canceled);
		dialog.setCanceledOnTouchOutside(outsideCaneled);

		// A dialog that cannot be cancelled still closes on the back key: on key-up it is
		// dismissed and the hosting activity is finished. Returning false lets the event continue
		// to default handling.
		if (!canceled) {
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_UP
							&& keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();

						context.finish();

					}
					return false;
				}
			});
		}
		return dialog;
	}
	
	/**
	 * 根据不同字符串判断是否需要显示弹出框
	 * @param context
	 * @param from
	 */
	public static void checkIsShowTipsDialog(final Activity context,
			String from) {
		// Inflates the shared tips layout. Tapping anywhere on it dismisses the dialog, and so
		// does touching outside it or pressing back.
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View dialogView = layoutInflater.inflate(R.layout.dialog_tips, null,
				true);
		ImageView tips_iv = dialogView
				.findViewById(R.id.tips_iv);
		
		switch (from) {
		//个人
		case DlgUtil.DIALOG_TIPS_ACTIVITY_PERSONAL:
			break;
		
		//首页
		case DlgUtil.DIALOG_TIPS_ACTIVITY_HOMEPAGE:
			break;
		
		}
		
		
		// Both cancel flags are true, so getCustomDialog does not install its back-key listener
		// here.
		final Dialog dg = DlgUtil.getCustomDialog(context, dialogView, true, true,
				-1);
		dialogView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dg.dismiss();
			}
		});
		dg.show();
	}

	
}
