/*
 * Keeps a single progress dialog in a static field that every caller shares. `showDialog` builds
 * and shows a new one only when none exists or the stored one is no longer showing, so calling it
 * while one is visible changes nothing, not even the title. `hideDialog` dismisses the stored
 * dialog if it is visible.
 */
package com.ixvivel.mobile_jchxq.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.util.ContextUtil;

public class LoadDialog {


    private static CustomProgressDialog mCustomProgressDialog = null;

    public static void showDialog(Context context, boolean isCanceledOnTouchOutside, String title) {
        //拿到上下文
        if (context == null) {
            context = ContextUtil.getContext(context);
        }
        // A null or empty title falls back to the default loading text.
        if (TextUtils.isEmpty(title)) {
            title = "正在获取数据...";
        }

        if (mCustomProgressDialog == null) {
            mCustomProgressDialog = new CustomProgressDialog(
                    context, title,
                    R.drawable.animation_loading);
            // One flag controls both back-key cancelling and outside-touch cancelling.
            mCustomProgressDialog.setCancelable(isCanceledOnTouchOutside);
            mCustomProgressDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);

            mCustomProgressDialog.show();

        } else if (!mCustomProgressDialog.isShowing()) {
            mCustomProgressDialog = new CustomProgressDialog(
                    context, title,
                    R.drawable.animation_loading);
            mCustomProgressDialog.setCancelable(isCanceledOnTouchOutside);
            mCustomProgressDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);

            mCustomProgressDialog.show();

        }
    }

    public static void hideDialog() {
        //判断Dialog是否是可见状态或活动状态
        if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
            mCustomProgressDialog.dismiss();
        }

    }


}
