/*
 * Shows a grid of feed pictures and videos in a RecyclerView and decides what a tap does. Each
 * holder finds its image view and play overlay by id when created, and bindImage loads the
 * small-width picture while showing the overlay only for videos. A tap reads the row position from
 * the view's tag. A video then plays directly, while a picture opens the preview screen with every
 * non-video item and the position within that filtered list.
 */
package com.seltanex.street.BigCircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.seltanex.street.BigCircle.UIForContent.BigCircleImagePreviewActivity;
import com.seltanex.street.BigCircle.helper.BigCircleHelper;
import com.seltanex.street.BigCircle.models.BigCircleImage;
import com.seltanex.street.R;
import com.seltanex.street.base.BaseRecycleViewAdapter;
import com.seltanex.street.imageLoader.ImageLoaderHelper;

import java.util.ArrayList;

public class BigCircleImagesAdapter extends BaseRecycleViewAdapter<BigCircleImage, BigCircleImagesAdapter.ImageViewHolder> {

    @Override
    public int setLayoutContent() {
        return R.layout.big_circle_feed_multi_images_image_view;
    }

    @Override
    public ImageViewHolder createNewViewHolder(View rootView) {
        return new ImageViewHolder(rootView);
    }

    @Override
    public void onBaseBindViewHolder(ImageViewHolder holder, int position) {
        BigCircleImage i = getDataWithPosition(position);
        holder.bindImage(i);
    }

    /**
     * The row position comes from the listview_tag1 tag on the clicked view, so the cast assumes
     * an Integer is stored there.
     */
    @Override
    public void onClick(View v) {
        int position = (int) v.getTag(R.id.listview_tag1);
        previewImages(v.getContext(), position);
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.image)
        ImageView imageView;
        @Bind(R.id.play_video)
        View play;

        public ImageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindImage(BigCircleImage images) {
            // A null item only clears the bitmap; the play overlay keeps the visibility set by its
            // previous item.
            if (images == null) {
                imageView.setImageBitmap(null);
            } else {
                ImageLoaderHelper.getInstance().show(images.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), imageView);
                play.setVisibility(images.isVideo() ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    private void previewImages(Context context, int position) {
        BigCircleImage img = getDataWithPosition(position);
        // A tapped video goes straight to playback and never reaches the preview screen.
        if(img != null && img.isVideo()) {
            BigCircleHelper.playVideo(context, img);
        } else {
            // Videos are left out of the preview, so shift the position by the videos before it
            int pos = 0;
            ArrayList<BigCircleImage> images = new ArrayList<>();
            // Example: items [video, image, video, image] with a tap at position 3 give images [1,
            // 3] and pos 2, so the preview opens at 3 - 2 = 1, which is item 3's slot in the
            // filtered list.
            for(int i = 0; i < getItemCount(); i++) {
                BigCircleImage tmpImg = getDataWithPosition(i);
                if(!tmpImg.isVideo())
                    images.add(tmpImg);
                else if(i < position)
                    pos ++;
            }

            Intent intent = new Intent(context, BigCircleImagePreviewActivity.class);
            intent.putParcelableArrayListExtra("images", images);
            intent.putExtra("position", position - pos);
            context.startActivity(intent);
        }
    }
}
