/*
 * Lists tags in a RecyclerView, showing each tag's real name in one text view. A tap reads the row
 * position from the view's listview_tag1 tag, looks up that tag and hands it to
 * CircleSwitchUriHelper to move to the matching screen.
 */
package com.seltanex.street.BigCircle.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seltanex.street.BigCircle.helper.CircleSwitchUriHelper;
import com.seltanex.street.BigCircle.models.BigCircleTagInfoBean;
import com.seltanex.street.R;
import com.seltanex.street.base.BaseRecycleViewAdapter;

/**
 * TagName 适配器
 */
public class BigCircleTagsAdapter extends BaseRecycleViewAdapter<BigCircleTagInfoBean, BigCircleTagsAdapter.ViewHolder>{


    @Override
    public int setLayoutContent() {
        return R.layout.big_circle_feed_tag_name_view;
    }

    @Override
    public ViewHolder createNewViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    public void onBaseBindViewHolder(ViewHolder holder, int position) {
        BigCircleTagInfoBean cTag = getDataWithPosition(position);
        // The label is the tag's real name, so a null tag at this position would fail here.
        holder.tv.setText(cTag.getRealName());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv;

        public ViewHolder(View itemView) {
            super(itemView);

            tv = (TextView) itemView.findViewById(R.id.feed_tag_tv);
        }
    }

    @Override
    public void onClick(View v) {
        // The cast assumes an Integer position is stored under listview_tag1 on the clicked view.
        int position = (int) v.getTag(R.id.listview_tag1);
        BigCircleTagInfoBean cTag = getDataWithPosition(position);
        // The row's context starts the target screen.
        CircleSwitchUriHelper.switchToBean(v.getContext(), cTag);
    }
}
