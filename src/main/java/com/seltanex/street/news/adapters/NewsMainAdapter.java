/*
 * Shows a list that always has 15 rows, where each row's position decides how many
 * NewsMoreItemView children are built into its inner LinearLayout. Thin divider views separate
 * those children. When a row is bound, onBaseBindViewHolder passes the position to the holder,
 * which clears the container and rebuilds it. For example, row 3 ends up with three items and two
 * dividers, and row 0 is left empty.
 */
package com.seltanex.street.news.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.street.R;
import com.seltanex.street.base.BaseRecycleViewAdapter;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.ResourceUtils;
import com.seltanex.street.news.views.NewsMoreItemView;

public class NewsMainAdapter extends BaseRecycleViewAdapter<Object,NewsMainAdapter.NewsMainViewHolser> {
    @Override
    public int getItemCount() {
        // The row count is fixed at 15 and does not depend on any data set.
        return 15;
    }

    @Override
    public int setLayoutContent() {
        return R.layout.news_main_item;
    }

    @Override
    public NewsMainAdapter.NewsMainViewHolser createNewViewHolder(View v) {
        return new NewsMainViewHolser(v);
    }

    @Override
    public void onBaseBindViewHolder(NewsMainViewHolser holder, int position) {
        // The position doubles as the number of sub-items, so row n shows n items.
        holder.setMoreItemViewsCount(position);
    }

    public class NewsMainViewHolser extends RecyclerView.ViewHolder{
        RelativeLayout rl;
        LinearLayout ll;
        ImageView iv1;
        TextView tv1;
        public NewsMainViewHolser(View v){
            super(v);
            rl = (RelativeLayout)v.findViewById(R.id.news_main_item_rl);
            ll = (LinearLayout)v.findViewById(R.id.news_main_item_ll);
            iv1 = (ImageView)v.findViewById(R.id.news_main_item_iv1);
            tv1 = (TextView)v.findViewById(R.id.news_main_item_tv1);
        }

        public void setMoreItemViewsCount(int size){
            // Holders are recycled, so old children must be cleared first; without this, a reused
            // row would keep its previous items and keep growing.
            ll.removeAllViews();
            for (int i=0;i<size;i++){
                addMoreItemView(i);
            }
        }

        public void addMoreItemView(int position){
            // Dividers go only between items, so n items get n-1 dividers and the first item has
            // none above it.
            if(position > 0){
                addDivider();
            }
            NewsMoreItemView view = new NewsMoreItemView(ll.getContext());
            ll.addView(view);
        }

        private void addDivider(){
            // The line is full width and half a dp tall, converted to pixels through
            // DeviceUtils.dpToPx.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(0.5));
            View lineview = new View(ll.getContext());
            lineview.setLayoutParams(params);
            lineview.setBackgroundColor(ResourceUtils.getColorResource(R.color.divider_color));
            ll.addView(lineview);
        }
    }
}
