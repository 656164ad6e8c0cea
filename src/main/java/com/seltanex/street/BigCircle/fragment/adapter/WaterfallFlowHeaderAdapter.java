/*
 * Reserves adapter position 0 for a header and shifts every other position down by one before
 * handing it to WaterfallFlowAdapter. Subclasses supply the header through the two abstract
 * methods, while item creation and binding stay with the parent.
 */
package com.seltanex.street.BigCircle.fragment.adapter;

import android.view.ViewGroup;

import com.seltanex.street.BigCircle.fragment.adapter.viewholder.WaterfallBaseViewHolder;

public abstract class WaterfallFlowHeaderAdapter extends WaterfallFlowAdapter {
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    public abstract WaterfallBaseViewHolder onCreateHeaderViewHolder( ViewGroup parent, int viewType );

    public abstract void onBindHeaderViewHolder( WaterfallBaseViewHolder holder, int position);

    @Override
    public WaterfallBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if( viewType == VIEW_TYPE_HEADER) {
            return onCreateHeaderViewHolder( parent, viewType );
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(WaterfallBaseViewHolder holder, int position) {
        int viewType = getItemViewType( position );
        if( viewType == VIEW_TYPE_HEADER) {
            onBindHeaderViewHolder(holder, position);
        }else {
            // The data index is one less than the adapter position. With three items the count is
            // 4, and position 2 binds item 1.
            super.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if( position == 0 )
            return VIEW_TYPE_HEADER;
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }
}
