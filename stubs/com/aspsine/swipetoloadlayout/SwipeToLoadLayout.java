// Stand-in for com.aspsine:swipetoloadlayout (not served): the members this app calls.
// A layout around its child with id swipe_target: pulling down at the top refreshes, pulling up at
// the bottom loads more. setRefreshing(true) / setLoadingMore(true) start that and call the listener;
// false stops it.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {
    private final int pullDistance;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four touch slops is this stub's own trigger distance. The library instead shows a
        // refresh header and a load-more footer, measures the pull against their heights and
        // animates them, and none of that exists here.
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            this.refreshing = false;
        } else if (!this.refreshing && !loadingMore) {
            this.refreshing = true;
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (!loadingMore) {
            this.loadingMore = false;
        } else if (!this.loadingMore && !refreshing) {
            this.loadingMore = true;
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return pull(ev.getY() - downY) != 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            int pull = pull(ev.getY() - downY);
            if (pull > 0) {
                setRefreshing(true);
            } else if (pull < 0) {
                setLoadingMore(true);
            }
        }
        return true;
    }

    // 1: a pull down at the top (refresh), -1: a pull up at the bottom (load more), 0: neither.
    private int pull(float dy) {
        View target = target();
        if (dy > pullDistance && refreshListener != null && !target.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -pullDistance && loadMoreListener != null && !target.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    private View target() {
        int id = getResources().getIdentifier("swipe_target", "id", getContext().getPackageName());
        View target = id != 0 ? findViewById(id) : null;
        if (target == null && getChildCount() > 0) {
            target = getChildAt(0);
        }
        return target != null ? target : this;
    }
}
