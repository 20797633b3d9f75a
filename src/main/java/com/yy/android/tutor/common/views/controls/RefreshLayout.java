package com.yy.android.tutor.common.views.controls;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.yy.android.tutor.common.utils.Logger;

/**
 * A SwipeRefreshLayout that, besides pull-to-refresh, asks for the next page when its
 * RecyclerView is scrolled to the end ("load more"). The loading flag is held until the caller
 * clears it with setLoading(false), so one page is asked for at a time.
 */
public class RefreshLayout extends SwipeRefreshLayout {
    private static final String TAG = "TApp:RefreshLayout";

    private boolean loading = false;

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called when the list reaches its end. */
    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * Called when the list reaches its end. Older callers implement loadMore(), newer ones
     * onLoadMore(); the layout calls loadMore(), which hands on to onLoadMore().
     */
    public interface OnLoadMoreListener {
        default void onLoadMore() {
        }

        default void loadMore() {
            onLoadMore();
        }
    }

    public void setOnLoadListener(RecyclerView recyclerView, final OnLoadListener listener) {
        watch(recyclerView, new Runnable() {
            @Override
            public void run() {
                listener.onLoad();
            }
        });
    }

    public void bindRecyclerView(RecyclerView recyclerView, final OnLoadMoreListener listener) {
        watch(recyclerView, new Runnable() {
            @Override
            public void run() {
                listener.loadMore();
            }
        });
    }

    public void setLoadMoreListener(RecyclerView recyclerView, OnLoadMoreListener listener) {
        bindRecyclerView(recyclerView, listener);
    }

    private void watch(RecyclerView recyclerView, final Runnable load) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only a scroll down that hits the end of the list asks for more, and never while
                // a page or a refresh is on its way.
                if (dy <= 0 || loading || isRefreshing()) {
                    return;
                }
                if (!view.canScrollVertically(1)) {
                    Logger.info(TAG, "list end reached, load more");
                    setLoading(true);
                    load.run();
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
