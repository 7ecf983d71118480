/*
 * Vertical layout that holds a subclass-made scrollable view between a header and a footer and
 * turns edge drags into pull-to-refresh and pull-to-load. onInterceptTouchEvent watches drags and
 * takes over the gesture once checkPull sees movement past the touch slop, with the content at its
 * top or bottom and a Mode that allows it. onTouchEvent then grows the header or footer to half
 * the drag; a release at or past 50dp starts a refresh and notifies a listener, and a shorter one
 * collapses the view. mRefreshing blocks new pulls until onRefreshComplete collapses both views
 * and restores their text.
 */
package com.ixvivel.mobile_jchxq.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;

/**
 * 下拉刷新/上拉加载的外层布局，里面的可刷新View由子类在代码里创建
 * 列表的下拉头是列表的第0行（不可点），其它的头/尾在外层布局里
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only PULL_FROM_START, PULL_FROM_END and BOTH let a drag start a pull; DISABLED and
     * MANUAL_REFRESH_ONLY block both directions, leaving setRefreshing as the only way in.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
    }

    /**
     * Single callback for either direction; it wins when both listener types are set.
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Separate callbacks for pull down and pull up.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private T mRefreshableView;
    private TextView mHeader, mFooter;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private final int mTouchSlop;
    /**
     * 50dp, both the release threshold and the height held while refreshing; at density 2 that is
     * 100px.
     */
    private final int mRefreshHeight;
    /**
     * Set on ACTION_DOWN and moved to the current y when a pull starts, so the pulled height grows
     * from 0.
     */
    private float mStartY;
    // 1 下拉中，-1 上拉中，0 没有拉
    private int mPull;
    /**
     * True from the start of a refresh until onRefreshComplete; while set, checkPull ignores
     * drags.
     */
    private boolean mRefreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

        // Called from this constructor, so a subclass must build the view without its own fields,
        // which are not initialized yet.
        mRefreshableView = createRefreshableView(context);
        mHeader = createLoadingView(context, R.string.ptr_pull_down);
        mFooter = createLoadingView(context, R.string.ptr_pull_up);
        // A ListView gets the header as its first, non-selectable row so it scrolls with the
        // items; other views get it above them in this layout.
        if (mRefreshableView instanceof ListView) {
            ((ListView) mRefreshableView).addHeaderView(wrap(mHeader), null, false);
        } else {
            super.addView(wrap(mHeader), -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Height 0 with weight 1 lets the content fill the space left by header and footer.
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // The footer always sits below the content in this layout.
        super.addView(wrap(mFooter), -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context);

    private TextView createLoadingView(Context context, int textId) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(getResources().getColor(R.color.gray_text_color));
        view.setText(textId);
        return view;
    }

    // 包一层FrameLayout，高度0时在列表里也真的是0
    private View wrap(TextView view) {
        FrameLayout frame = new FrameLayout(getContext());
        // The TextView starts at height 0; setHeight later changes this TextView's params, not the
        // frame's.
        frame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        return frame;
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /**
     * 显示正在刷新，不回调监听
     */
    public void setRefreshing(boolean showHeader) {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        mHeader.setText(R.string.ptr_refreshing);
        if (showHeader) {
            // With showHeader false only the text changes, and the header stays at its current
            // height.
            setHeight(mHeader, mRefreshHeight);
        }
    }

    public void onRefreshComplete() {
        // Must be called after each refresh; until then mRefreshing stops checkPull from starting
        // a new pull.
        mRefreshing = false;
        mPull = 0;
        setHeight(mHeader, 0);
        setHeight(mFooter, 0);
        mHeader.setText(R.string.ptr_pull_down);
        mFooter.setText(R.string.ptr_pull_up);
    }

    private void setHeight(View view, int height) {
        // Edits the existing params in place, and requestLayout applies them.
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    private boolean canScroll(int direction) {
        if (mRefreshableView instanceof AbsListView) {
            AbsListView list = (AbsListView) mRefreshableView;
            // Direction -1 asks whether content can still move toward the top; true means no pull
            // down.
            if (direction < 0) {
                // 下拉头高度为0时可能不在列表的子View里，第1行在顶上也算到顶
                return list.getFirstVisiblePosition() > 1
                        || (list.getChildCount() > 0 && list.getChildAt(0).getTop() < list.getPaddingTop());
            }
            // Positive direction: true while more content lies below, which blocks pull up.
            return list.canScrollList(direction);
        }
        // Views that are not lists use the standard vertical scroll check.
        return mRefreshableView.canScrollVertically(direction);
    }

    // 移动超过touchSlop且已到顶/到底时开始拉
    private void checkPull(float y) {
        if (mRefreshing) {
            return;
        }
        float dy = y - mStartY;
        // Example: slop 16px, finger 20px below mStartY, mode BOTH and list at its top gives mPull
        // 1; a 10px move does nothing yet.
        if (dy > mTouchSlop && (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && !canScroll(-1)) {
            mPull = 1;
            // Re-anchoring here makes the pulled view start at height 0 instead of jumping by the
            // slop.
            mStartY = y;
        } else if (dy < -mTouchSlop && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH) && !canScroll(1)) {
            mPull = -1;
            mStartY = y;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts unpulled from this y.
            mStartY = ev.getY();
            mPull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPull == 0) {
            // Checked only until a pull starts; after that onTouchEvent drives it.
            checkPull(ev.getY());
        }
        // Returning true takes the rest of the gesture from the child once a pull is detected.
        return mPull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Header for pull down, footer otherwise, including while mPull is still 0.
        TextView view = mPull > 0 ? mHeader : mFooter;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mPull == 0) {
                    checkPull(ev.getY());
                } else {
                    // Half the drag distance: dragging 240px down gives 120px; multiplying by
                    // mPull turns an upward drag positive for the footer, and max clamps a
                    // reversed drag to 0.
                    int height = (int) Math.max(0, (ev.getY() - mStartY) * mPull / 2);
                    setHeight(view, height);
                    if (mPull > 0) {
                        // Header text switches to the release prompt once its height reaches the
                        // threshold; the footer text stays the same while dragging.
                        view.setText(height >= mRefreshHeight ? R.string.ptr_release : R.string.ptr_pull_down);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example at density 2: the threshold is 100px, so about 200px of finger travel is
                // needed to refresh on release.
                if (mPull != 0 && view.getLayoutParams().height >= mRefreshHeight) {
                    startRefresh(mPull > 0);
                } else if (mPull != 0) {
                    // A pull that is too short collapses back to 0 with no callback.
                    setHeight(view, 0);
                }
                // Reset so the next gesture must pass checkPull again.
                mPull = 0;
                break;
        }
        // Always consumes the event, so events keep arriving here even before a pull starts.
        return true;
    }

    private void startRefresh(boolean pullDown) {
        mRefreshing = true;
        TextView view = pullDown ? mHeader : mFooter;
        view.setText(pullDown ? R.string.ptr_refreshing : R.string.ptr_loading);
        // Holds the pulled view at exactly the threshold height while refreshing.
        setHeight(view, mRefreshHeight);
        // If both listener types are set, only OnRefreshListener is called; with neither, the view
        // stays refreshing until onRefreshComplete.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (pullDown) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
