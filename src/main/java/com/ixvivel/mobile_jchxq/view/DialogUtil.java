/*
 * Subclasses SimpleDialog and adds a static factory for a notice dialog reporting a successful
 * data upload, with only a confirm button.
 */
package com.ixvivel.mobile_jchxq.view;

import android.content.Context;

import com.ixvivel.mobile_jchxq.dialog.SimpleDialog;

/**
 * 封装常用的Dlg
 * 
 */
public class DialogUtil extends SimpleDialog {

	public DialogUtil(Context cxt, String tittle, String msg, String cancle,
			String sure, boolean isOutside) {
		super(cxt, tittle, msg, cancle, sure, isOutside);
	}

	public static SimpleDialog showUploadSuccessDlg(Context cxt) {
		SimpleDialog sDialog = new SimpleDialog(cxt, "提示", "数据上传成功", "", "确定", false);
		// The cancel text is empty, so its button is hidden.
		sDialog.setCancleBtnVisibility(false);
		return sDialog;
	}
}
