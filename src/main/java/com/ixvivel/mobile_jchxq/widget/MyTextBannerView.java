/*
 * Shows home messages one row at a time in a ViewFlipper and slides the next row up from below
 * every 3 seconds. setHomeMessageDatas stores the data, then addMsgView builds one row per item
 * and starts the rotation; removeMsgView stops it and clears both rows and data. A click passes
 * the shown row's content and index to the listener. The rotation is a Runnable that posts itself
 * on this view's handler, so only stopViewAnimator halts it.
 */
package com.ixvivel.mobile_jchxq.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.DataInit;
import com.ixvivel.mobile_jchxq.bean.HomeMessage;
import com.superluo.textbannerlibrary.ITextBannerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页消息竖向轮播，一条消息一行：模块标签 + 内容
 */
public class MyTextBannerView extends RelativeLayout {

    private ViewFlipper mFlipper;
    /**
     * Row i in the flipper is built from index i here, which lets a click map back to its data.
     */
    private List<HomeMessage.MessageInfoBean> mDatas = new ArrayList<>();
    private ITextBannerItemClickListener mListener;
    // 每3秒翻到下一条
    private Runnable mFlipTask = new Runnable() {
        @Override
        public void run() {
            // Reposts itself, so it keeps running until stopViewAnimator removes it.
            mFlipper.showNext();
            postDelayed(this, 3000);
        }
    };

    public MyTextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFlipper = new ViewFlipper(context);
        // The incoming row moves up from one own height below into place and the outgoing row
        // moves one height up, each over 500 ms.
        mFlipper.setInAnimation(slide(1f, 0f));
        mFlipper.setOutAnimation(slide(0f, -1f));
        addView(mFlipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = mFlipper.getDisplayedChild();
                // The index is bounds-checked because setHomeMessageDatas can replace the data
                // without rebuilding the rows.
                if (mListener != null && position < mDatas.size()) {
                    mListener.onItemClick(mDatas.get(position).getContent(), position);
                }
            }
        });
    }

    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    public void setItemOnClickListener(ITextBannerItemClickListener listener) {
        mListener = listener;
    }

    public void setHomeMessageDatas(List<HomeMessage.MessageInfoBean> datas) {
        // Copies the list, so later changes by the caller don't reach it; rows are not rebuilt
        // until addMsgView.
        mDatas = new ArrayList<>(datas);
    }

    /**
     * 清掉旧的消息行
     */
    public void removeMsgView() {
        stopViewAnimator();
        mFlipper.removeAllViews();
        mDatas.clear();
    }

    /**
     * 按数据生成消息行，多于一条时开始轮播
     */
    public void addMsgView() {
        // Clears the old rows first, so repeated calls don't duplicate them.
        mFlipper.removeAllViews();
        for (HomeMessage.MessageInfoBean item : mDatas) {
            mFlipper.addView(createLine(item), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Each rebuild starts again from the first message.
        mFlipper.setDisplayedChild(0);
        startViewAnimator();
    }

    private View createLine(HomeMessage.MessageInfoBean item) {
        Context context = getContext();
        // 4dp converted to pixels for the current density.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        TextView label = new TextView(context);
        // Label text and background color both come from DataInit by module type.
        label.setText(DataInit.getModuleName(item.getModuleType()));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(DataInit.getModuleColor(context, item.getModuleType()));
        label.setPadding(pad, 0, pad, 0);
        // An empty module name hides the label, so the content starts at the left edge.
        label.setVisibility(TextUtils.isEmpty(label.getText()) ? GONE : VISIBLE);

        TextView content = new TextView(context);
        content.setText(item.getContent());
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        content.setTextColor(getResources().getColor(R.color.text_color));
        content.setSingleLine(true);
        content.setEllipsize(TextUtils.TruncateAt.END);
        content.setPadding(pad, 0, 0, 0);

        LinearLayout line = new LinearLayout(context);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.addView(label);
        // Zero width with weight 1 gives the content all the remaining space, so long text ends on
        // one line with an ellipsis.
        line.addView(content, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return line;
    }

    public void startViewAnimator() {
        // Removing any pending task first keeps repeated starts from posting it twice and doubling
        // the rotation speed.
        stopViewAnimator();
        // With zero or one row there is nothing to rotate.
        if (mFlipper.getChildCount() > 1) {
            postDelayed(mFlipTask, 3000);
        }
    }

    public void stopViewAnimator() {
        removeCallbacks(mFlipTask);
    }
}
