// Stand-in for PullToRefreshLayout (com.jwenfeng.library.pulltorefresh), which no registry here serves:
// a pull down past the top asks for a refresh, a pull up past the bottom for more.
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PullToRefreshLayout extends FrameLayout {
    private static final int PULL_DISTANCE = 120;

    private BaseRefreshListener listener;
    private float downY;
    private boolean busy;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        busy = false;
    }

    public void finishLoadMore() {
        busy = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && child != null && !busy && listener != null) {
            float dy = ev.getY() - downY;
            if (dy > PULL_DISTANCE && !child.canScrollVertically(-1)) {
                busy = true;
                listener.refresh();
            } else if (dy < -PULL_DISTANCE && !child.canScrollVertically(1)) {
                busy = true;
                listener.loadMore();
            }
        }
        // Returning the parent's answer leaves the touch with the child, and no header or footer
        // is shown or dragged, unlike the library's animated refresh views.
        return super.onInterceptTouchEvent(ev);
    }
}
