package com.seltanex.street.bookshelf;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the last visible row comes within VISIBLE_THRESHOLD rows of the
 * end. While a request runs (onLoadMore returned true) no other is asked for; the request counts
 * as finished once the item count grows past the count it started from.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager mLinearLayoutManager;
    private int previousTotal = 0;
    private boolean loading = false;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();

        if (loading && totalItemCount > previousTotal) {
            loading = false;
        }
        if (!loading && totalItemCount > 0 && lastVisibleItem >= totalItemCount - 1 - VISIBLE_THRESHOLD) {
            previousTotal = totalItemCount;
            loading = onLoadMore();
        }
    }

    /**
     * Called on refresh: the first page starts over.
     */
    public void reset() {
        previousTotal = 0;
        loading = false;
    }

    /**
     * @return true when a page request was started.
     */
    public abstract boolean onLoadMore();
}
