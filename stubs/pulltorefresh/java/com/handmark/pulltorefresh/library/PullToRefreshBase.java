// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), with the fork's
// isShownHeader()/isShownFooter(): PullToRefreshBase. A vertical LinearLayout of header loading layout,
// refreshable view and footer loading layout. Pulling down at the top (or up at the bottom in Mode.BOTH)
// past a threshold and releasing shows that end's loading layout and calls the OnRefreshListener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Pulling here only switches an end's loading layout between hidden and shown and sets its label.
 * Unlike the library, nothing slides with the finger.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    private final int mTouchSlop;
    private final int mThreshold;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private float mStartY;
    /** 1 while pulling the header down, -1 while pulling the footer up, 0 otherwise. */
    private int mPull;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = new LoadingLayout(context, "下拉刷新", "释放开始刷新", "正在刷新");
        mFooter = new LoadingLayout(context, "上拉加载更多", "释放开始加载", "正在加载");
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A fixed 60dp is compared with the raw finger travel. The library instead halves the pull
        // distance by its friction and compares it with the loading layout's height.
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Children declared inside this view in a layout go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mHeader.setLastUpdatedLabel(label);
                mFooter.setLastUpdatedLabel(label);
            }

            @Override
            public void setPullLabel(CharSequence pullLabel) {
                mHeader.setPullLabel(pullLabel);
                mFooter.setPullLabel(pullLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                mHeader.setRefreshingLabel(refreshingLabel);
                mFooter.setRefreshingLabel(refreshingLabel);
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                mHeader.setReleaseLabel(releaseLabel);
                mFooter.setReleaseLabel(releaseLabel);
            }
        };
    }

    /** True while the header (pull from the start) loading layout is shown. */
    public boolean isShownHeader() {
        return mHeader.getVisibility() == VISIBLE;
    }

    /** True while the footer (pull from the end) loading layout is shown. */
    public boolean isShownFooter() {
        return mFooter.getVisibility() == VISIBLE;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** true starts a refresh from the header as a pull would; false ends a running one. */
    public final void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            onRefreshComplete();
        } else if (!mRefreshing) {
            startRefresh(mHeader);
        }
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setState(LoadingLayout.HIDDEN);
        mFooter.setState(LoadingLayout.HIDDEN);
    }

    private void startRefresh(LoadingLayout end) {
        mRefreshing = true;
        end.setState(LoadingLayout.REFRESHING);
        if (end == mFooter) {
            mFooter.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshableView.scrollBy(0, mFooter.getHeight());
                }
            });
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    private boolean canPull() {
        return isEnabled() && mMode != Mode.DISABLED && !mRefreshing;
    }

    /** Starts a pull when the content is at the matching end and the finger moved past the slop. */
    private boolean detectPull(float dy) {
        if (dy > mTouchSlop && !mRefreshableView.canScrollVertically(-1)) {
            mPull = 1;
        } else if (dy < -mTouchSlop && mMode == Mode.BOTH && !mRefreshableView.canScrollVertically(1)) {
            mPull = -1;
        }
        return mPull != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                mPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                return detectPull(ev.getY() - mStartY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        float dy = ev.getY() - mStartY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                mPull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPull != 0 || detectPull(dy)) {
                    LoadingLayout end = mPull > 0 ? mHeader : mFooter;
                    end.setState(Math.abs(dy) >= mThreshold ? LoadingLayout.RELEASE : LoadingLayout.PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPull != 0) {
                    LoadingLayout end = mPull > 0 ? mHeader : mFooter;
                    mPull = 0;
                    // This stub starts a refresh only on ACTION_UP, and does so even when no
                    // listener is set. The library treats ACTION_CANCEL like ACTION_UP and
                    // refreshes only when a listener is set.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= mThreshold) {
                        startRefresh(end);
                    } else {
                        end.setState(LoadingLayout.HIDDEN);
                    }
                }
                return true;
        }
        return false;
    }
}
