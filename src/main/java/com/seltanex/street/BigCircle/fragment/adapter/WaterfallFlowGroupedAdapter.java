/*
 * Binds BigCircleSomeAgeMainServerModel items into WaterfallGroupedViewHolder rows built from the
 * grouped item layout. Each bind passes the holder the total item count together with its position
 * and item. It then reports the position to the load listener when one is set.
 */
package com.seltanex.street.BigCircle.fragment.adapter;

import android.view.View;

import com.seltanex.street.BigCircle.fragment.adapter.viewholder.WaterfallGroupedViewHolder;
import com.seltanex.street.R;
import com.seltanex.street.server.model.BigCircleSomeAgeMainServerModel;

public class WaterfallFlowGroupedAdapter extends WaterfallFlowBaseAdapter<BigCircleSomeAgeMainServerModel, WaterfallGroupedViewHolder> {
    @Override
    public int setLayoutContent() {
        return R.layout.waterfall_bean_grouped_item;
    }

    @Override
    public WaterfallGroupedViewHolder createNewViewHolder(View rootView) {
        return new WaterfallGroupedViewHolder(this, rootView);
    }

    @Override
    public void onBaseBindViewHolder(WaterfallGroupedViewHolder holder, int position) {
        holder.setDataToView(getItemCount(), position, getDataWithPosition(position));
        if (mOnLoadItemListener != null)
            mOnLoadItemListener.onLoadItem(position);
    }
}
