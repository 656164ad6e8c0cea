/*
 * Shows the first image of each media entry as a small thumbnail in a RecyclerView list built on
 * the shared base adapter, which gets its item layout and view holder from the overridden hooks.
 * Binding loads the image, then sets margins that depend on where the item sits in the list, so
 * the first and last items get extra spacing that the inner ones don't.
 */
package com.seltanex.street.me.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.R;
import com.seltanex.street.base.BaseRecycleViewAdapter;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;

public class MyInfoMainCircleMediaAdapter extends BaseRecycleViewAdapter<BigCircleMediaBean, MyInfoMainCircleMediaAdapter.MePostPhotosVH> {

    @Override
    public int setLayoutContent() {
        return R.layout.my_info_main_circle_media_item_view;
    }

    @Override
    public MePostPhotosVH createNewViewHolder(View view) {
        return new MePostPhotosVH(view);
    }

    @Override
    public void onBaseBindViewHolder(MePostPhotosVH holder, int position) {
        BigCircleMediaBean data = getDataWithPosition(position);
        // An entry with an empty image list skips loading and leaves the image view as it is.
        if(data.images.size()>0){
            String url = data.images.get(0).getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
            ImageLoaderHelper.getInstance().show(url, holder.image);
        }

        // Margins are set on every bind because holders are recycled, and each branch sets all
        // four values. With 5 items, position 0 gets 6dp in the first two slots, position 4 in the
        // second and third, and positions 1 to 3 only in the second. With one item, position 0
        // takes the first branch, so the last-item margin is never applied.
        if(position==0){
            ViewHelper.setViewMargin(holder.image, DeviceUtils.dpToPx(6.0), DeviceUtils.dpToPx(6.0), 0, 0);
        }else if(position==getItemCount()-1){
            ViewHelper.setViewMargin(holder.image, 0, DeviceUtils.dpToPx(6.0), DeviceUtils.dpToPx(6.0), 0);
        }else{
            ViewHelper.setViewMargin(holder.image, 0, DeviceUtils.dpToPx(6.0), 0, 0);
        }
    }

    static class MePostPhotosVH extends RecyclerView.ViewHolder{
        ImageView image;

        public MePostPhotosVH(View itemView) {
            super(itemView);
            // The item layout's root view is cast straight to ImageView, so that root must be an
            // ImageView.
            image = (ImageView) itemView;
        }
    }
}
