/*
 * Wraps the support ViewPager's touch handling so that an IllegalArgumentException thrown while
 * intercepting or handling a touch is caught and reported as an unhandled event instead of ending
 * the app.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图的ViewPager，缩放图片时多指触摸可能抛出 pointerIndex out of range，这里吞掉
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the pager neither intercepts nor consumes this event, so that
            // single event is dropped and the gesture is not continued from it.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
