/*
 * Shows a dialog with an animated image above a title text, all built in code without a layout
 * file. The image is set from animRes in the constructor. onStart starts the animation if that
 * image is an AnimationDrawable, and onStop stops it, so the animation runs only while the dialog
 * is shown.
 */
package com.ixvivel.mobile_jchxq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载中对话框：帧动画 + 标题文字
 */
public class CustomProgressDialog extends Dialog {

    /**
     * Kept as a field so onStart and onStop can reach the same drawable.
     */
    private ImageView mLoadingIv;

    public CustomProgressDialog(Context context, String title, int animRes) {
        super(context);
        // Must come before setContentView; it removes the dialog's title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16dp to pixels, e.g. density 2.0 gives 32px on each side, and the text gets
        // half of that, 16px, above it.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        mLoadingIv = new ImageView(context);
        // animRes is the frame-animation resource; it is only loaded here, and starting it waits
        // for onStart.
        mLoadingIv.setImageResource(animRes);
        layout.addView(mLoadingIv);
        TextView titleTv = new TextView(context);
        titleTv.setText(title);
        titleTv.setPadding(0, pad / 2, 0, 0);
        layout.addView(titleTv);
        setContentView(layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only an AnimationDrawable is started; any other drawable from animRes stays static.
        Drawable d = mLoadingIv.getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping on onStop keeps the frames from running after the dialog is hidden.
        Drawable d = mLoadingIv.getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).stop();
        }
    }
}
