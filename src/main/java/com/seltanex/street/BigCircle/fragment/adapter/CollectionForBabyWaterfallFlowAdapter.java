/*
 * Puts a baby-select header in front of the collection waterfall items handled by the parent
 * adapter. The fragment given to the constructor is the listener for the bar's selections. It is
 * also the source of currentBabyId, which is read again on every header bind so the bar reflects
 * the latest choice.
 */
package com.seltanex.street.BigCircle.fragment.adapter;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.seltanex.street.BigCircle.fragment.FragmentCollectionForBabyWaterFall;
import com.seltanex.street.BigCircle.fragment.adapter.viewholder.WaterfallBaseViewHolder;
import com.seltanex.street.BigCircle.widget.BabySelectBar;
import com.seltanex.street.R;
import com.seltanex.street.helper.DeviceUtils;

public class CollectionForBabyWaterfallFlowAdapter extends WaterfallFlowHeaderAdapter {
    FragmentCollectionForBabyWaterFall mFragment;

    public CollectionForBabyWaterfallFlowAdapter(FragmentCollectionForBabyWaterFall mFragment) {
        this.mFragment = mFragment;
    }

    @Override
    public WaterfallBaseViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed to inflate, so the header's layout params are assigned later in
        // onBindHeaderViewHolder rather than taken from the XML.
        BabySelectViewHolder babySelectViewHolder = new BabySelectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_collection_for_baby_headview, null, false));
        babySelectViewHolder.babySelectBar.setOnBabySelectListener(mFragment);
        return babySelectViewHolder;
    }

    @Override
    public void onBindHeaderViewHolder(WaterfallBaseViewHolder holder, int position) {
        ((BabySelectViewHolder)holder).babySelectBar.refreshView(mFragment.currentBabyId);

        // Rebuilt on every bind. setFullSpan makes the header cover all staggered-grid columns
        // instead of one, and the negative top margin of 5dp shifts it upward.
        StaggeredGridLayoutManager.LayoutParams param = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        param.topMargin = DeviceUtils.dpToPx(-5);
        param.setFullSpan(true);
        holder.itemView.setLayoutParams(param);
    }

    public class BabySelectViewHolder extends WaterfallBaseViewHolder {
        @Bind(R.id.babySelectBar)
        BabySelectBar babySelectBar;

        public BabySelectViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
