// Replacement of the XRecyclerView library (not served): a RecyclerView whose listener is told when
// the list is pulled down at its top (refresh) or scrolled to its end (load more).
package com.rmondjone.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class XRecyclerView extends RecyclerView {
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    /**
     * Only stored and never read in this stub, unlike XRecyclerView, which applies the style to
     * the progress indicator of its refresh header.
     */
    private int refreshProgressStyle;
    private float downY;
    private LoadingListener loadingListener;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE && !canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    public void setLoadingListener(LoadingListener listener) { this.loadingListener = listener; }

    public void setPullRefreshEnabled(boolean enabled) { this.pullRefreshEnabled = enabled; }

    public void setLoadingMoreEnabled(boolean enabled) { this.loadingMoreEnabled = enabled; }

    /** The style of the refresh indicator, kept for the header that shows it. */
    public void setRefreshProgressStyle(int style) { this.refreshProgressStyle = style; }

    /**
     * Only blocks further load-more calls here; XRecyclerView also switches its footer to a
     * no-more state.
     */
    public void setNoMore(boolean noMore) { this.noMore = noMore; }

    public void refreshComplete() {
        refreshing = false;
        noMore = false;
    }

    public void loadMoreComplete() { loadingMore = false; }

    public boolean isRefreshing() { return refreshing; }

    public boolean isLoadingMore() { return loadingMore; }

    private void loadMore() {
        LayoutManager manager = getLayoutManager();
        if (loadingListener != null && loadingMoreEnabled && !loadingMore && !refreshing && !noMore
                && manager instanceof LinearLayoutManager && getAdapter() != null
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP && pullRefreshEnabled && !refreshing
                && loadingListener != null && !canScrollVertically(-1)
                && e.getY() - downY > getResources().getDisplayMetrics().density * 64) {
            refreshing = true;
            loadingListener.onRefresh();
        }
        return super.onTouchEvent(e);
    }
}
