/*
 * Builds a two-button AlertDialog from a custom layout and shows it straight from the constructor,
 * so callers attach their listener after it is already on screen. Either button first dismisses
 * the dialog and then calls the matching method of the optional listener. `showMySimpleDialog`
 * copies the stored texts into the views and widens the window to 80% of the screen each time it
 * shows.
 */
package com.ixvivel.mobile_jchxq.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.util.ContextUtil;

public class SimpleDialog implements View.OnClickListener {

    private AlertDialog mDialog;

    public TextView mTitleTv;
    public TextView mContentTv;
    private Button mCancleBtn;
    private Button mSureBtn;

    private String mTextTitle;
    private String mTextContent;
    private String mTextCancle;
    private String mTextSure;
    /**
     * Defaults to true, but the constructor always overwrites it.
     */
    private boolean mCanceledOnTouchOutside=true;

    private Context mContext;
    private OnMySimpleDialogListener mSimpleDialogistener;

    public SimpleDialog(Context context, String title, String msg, String cancle, String sure,boolean canceledOnTouchOutside) {
        mContext=ContextUtil.getContext(context);
        mTextTitle = title;
        mTextContent = msg;
        mTextCancle = cancle;
        mTextSure = sure;
        mCanceledOnTouchOutside=canceledOnTouchOutside;

        // `createDialog` also shows the dialog, so constructing one displays it.
        createDialog();
    }

    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_simple_dialog, null);
        mTitleTv = v.findViewById(R.id.dialog_tv_title);
        mContentTv = v.findViewById(R.id.dialog_tv_content);
        mCancleBtn = v.findViewById(R.id.dialog_btn_cancle);
        mSureBtn = v.findViewById(R.id.dialog_btn_sure);

        // Web addresses, email addresses, phone numbers and map addresses in the message become
        // clickable links.
        mContentTv.setAutoLinkMask(Linkify.ALL);

        mCancleBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);

        builder.setView(v);
        mDialog = builder.create();

        // Only outside touches are governed here, and the back key keeps the dialog's default
        // behaviour.
        mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);

        showMySimpleDialog();
    }

    public void showMySimpleDialog() {
        // Calling this while the dialog is visible changes nothing, so texts updated in the
        // meantime are not applied.
        if (!mDialog.isShowing()) {
            mTitleTv.setText(mTextTitle);
            mContentTv.setText(mTextContent);
            mCancleBtn.setText(mTextCancle);
            mSureBtn.setText(mTextSure);

            mDialog.show();
            // Width is changed after `show()`. For example, a screen 1080 pixels wide gives a
            // dialog (int)(0.8*1080) = 864 pixels wide, with height wrapping the content.
            WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            layoutParams.width = (int) (0.8 * metrics.widthPixels);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mDialog.getWindow().setAttributes(layoutParams);
        }
    }

    public void disMissMySimpleDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void setCancleBtnVisibility(boolean visibility) {
        if (visibility) {
            mCancleBtn.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the button from layout instead of leaving an empty gap.
            mCancleBtn.setVisibility(View.GONE);
        }
    }
    public void setSureBtnVisibility(boolean visibility) {
        if (visibility) {
            mSureBtn.setVisibility(View.VISIBLE);
        } else {
            mSureBtn.setVisibility(View.GONE);
        }
    }

    public void SetOnMySimpleDialogListener(OnMySimpleDialogListener listener) {
        mSimpleDialogistener = listener;
    }

    public interface OnMySimpleDialogListener {
        void onMyCancle();

        void onMySure();
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, and the listener is skipped when none
        // is set.
        if (v.getId() == R.id.dialog_btn_cancle) {
            disMissMySimpleDialog();
            if (mSimpleDialogistener != null) {
                mSimpleDialogistener.onMyCancle();
            }

        } else if (v.getId() == R.id.dialog_btn_sure) {
            disMissMySimpleDialog();
            if (mSimpleDialogistener != null) {
                mSimpleDialogistener.onMySure();
            }

        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

}
