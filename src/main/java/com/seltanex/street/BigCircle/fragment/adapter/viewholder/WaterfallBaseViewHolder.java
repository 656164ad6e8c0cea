/*
 * Shared RecyclerView view-holder base for both waterfall holders; it only passes the item view
 * up.
 */
package com.seltanex.street.BigCircle.fragment.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class WaterfallBaseViewHolder extends RecyclerView.ViewHolder {
    public WaterfallBaseViewHolder(View v) {
        super(v);
    }
}
