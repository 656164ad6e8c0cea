/*
 * Fills a three-column grid with square thumbnails, one per media entry. Each recycled cell keeps
 * its holder in the view tag. A cell shows the small picture of the entry's first image, or is
 * cleared when the entry has no photo or video.
 */
package com.seltanex.street.BigCircle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.R;
import com.seltanex.street.adapters.H3cBaseAdapter;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.imageLoader.ImageLoaderHelper;

public class BigCirclePersonalAdapter extends H3cBaseAdapter {
    /**
     * Screen width minus 12dp, split three ways; on a 1080px screen where 12dp is 36px, each cell
     * is (1080 - 36) / 3 = 348px.
     */
    private final int ITEM_WIDTH = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(12.0))/3;

    public BigCirclePersonalAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // The square size is only set when a cell is inflated, and recycled cells keep it.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.bigcircle_personal_item, null);
            vh = new ViewHolder();
            vh.photoIV = (ImageView) view.findViewById(R.id.bigcircle_personal_itemIV);
            ViewGroup.LayoutParams itemLP = vh.photoIV.getLayoutParams();
            itemLP.width = ITEM_WIDTH;
            itemLP.height = ITEM_WIDTH;
            vh.photoIV.setLayoutParams(itemLP);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        BigCircleMediaBean bean = (BigCircleMediaBean) mDataList.get(position);
        if (bean.hasPhotoOrVideo()) {
            ImageLoaderHelper.getInstance().show(bean.images.get(0).getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), vh.photoIV);
        } else {
            // Clearing stops a recycled cell from still showing the previous entry's picture.
            Glide.clear(vh.photoIV);
        }

        return view;
    }

    private class ViewHolder {
        ImageView photoIV;
    }
}
