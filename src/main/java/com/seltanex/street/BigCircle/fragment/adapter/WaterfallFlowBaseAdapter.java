/*
 * Base for the waterfall adapters, holding two optional callbacks in public fields so subclasses
 * can read them directly: a load listener, which the subclasses null-check before calling
 * onLoadItem after a bind, and a click listener.
 */
package com.seltanex.street.BigCircle.fragment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seltanex.street.BigCircle.fragment.adapter.listener.OnLoadItemListener;
import com.seltanex.street.base.BaseRecycleViewAdapter;

public abstract class WaterfallFlowBaseAdapter<ItemDataType, VH extends RecyclerView.ViewHolder> extends BaseRecycleViewAdapter<ItemDataType, VH> {
    public OnLoadItemListener mOnLoadItemListener;

    public View.OnClickListener mOnClickListener;

    public void setOnLoadItemListener( OnLoadItemListener onLoadItemListener) {
        this.mOnLoadItemListener = onLoadItemListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

}
