/*
 * Two-pane horizontal scroller. setScreenWidth comes first; setView then sizes the left pane and
 * the container from that width, open scrolls to the container, and releasing a drag snaps to
 * whichever pane shows more than half.
 */
package com.ixvivel.mobile_jchxq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 左右两屏滑动：左边的列表占一屏，右边容器(setView)打开时滑进来
 * 内容是横向LinearLayout：第一个子View是左屏，容器在它后面
 */
public class MyScrollView extends HorizontalScrollView {

    private int mScreenWidth;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * Defaults to 0; all sizing, opening and snapping read this value.
     */
    public void setScreenWidth(int screenWidth) {
        mScreenWidth = screenWidth;
    }

    /**
     * 左屏宽=屏幕宽，容器宽=屏幕宽减去它的左边距
     */
    public void setView(View container) {
        View left = ((ViewGroup) container.getParent()).getChildAt(0);
        ViewGroup.LayoutParams leftParams = left.getLayoutParams();
        leftParams.width = mScreenWidth;
        left.setLayoutParams(leftParams);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        // Example: width 1080 and leftMargin 40 gives 1040, so margin plus container make exactly
        // one screen.
        params.width = mScreenWidth - params.leftMargin;
        container.setLayoutParams(params);
    }

    public void open() {
        smoothScrollTo(mScreenWidth, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        // 松手后停在左屏或右屏
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // With width 1080, scrollX 600 passes the 540 midpoint and snaps to 1080, while 500
            // snaps back to 0.
            smoothScrollTo(getScrollX() > mScreenWidth / 2 ? mScreenWidth : 0, 0);
        }
        return handled;
    }
}
