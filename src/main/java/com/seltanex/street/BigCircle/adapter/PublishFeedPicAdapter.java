/*
 * Backs the photo grid of a circle post: one cell per picked image, plus a camera tile after them,
 * capped at MAX_COUNT cells. The adapter keeps the caller's list, not a copy, and removes from it
 * directly. Removing the last photo posts PostActivityRemoveAddPhotosEvent. The camera tile starts
 * an upload through mUIHelper. A photo cell opens CircleImageFilterActivity for that image. Clicks
 * are ignored while mUIHelper is null or uploading.
 */
package com.seltanex.street.BigCircle.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.seltanex.street.BigCircle.UIForPublish.CircleImageFilterActivity;
import com.seltanex.street.BigCircle.UIForPublish.CirclePostActivity;
import com.seltanex.street.BigCircle.UIForPublish.CirclePostBaseActivity;
import com.seltanex.street.BigCircle.models.BigCircleImage;
import com.seltanex.street.R;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.models.eventbus.PostActivityRemoveAddPhotosEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PublishFeedPicAdapter extends BaseAdapter{
    public static final int MAX_COUNT = 9;

    private CirclePostBaseActivity mContext;
    private List<BigCircleImage> pathList;

    public PublishFeedPicAdapter(CirclePostBaseActivity context, List<BigCircleImage> list){
        mContext = context;
        pathList = list;
        if(pathList == null) pathList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // The extra cell is the camera tile. With 3 photos there are 4 cells. With 9 photos
        // min(10, 9) gives 9, so the camera tile is dropped.
        return Math.min(pathList.size()+1, MAX_COUNT);
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.circle_publish_pic_list_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        // Positions go into the tags on every bind, because recycled views carry stale positions.
        // onClick reads them back.
        holder.imgCorner.setTag(R.id.imageTag, position);
        holder.imageView.setTag(R.id.imageTag, position);
        holder.imgCorner.setOnClickListener(onClickListener);
        holder.imageView.setOnClickListener(onClickListener);
        view.setTag(R.id.imageTag, position);

        if(mContext instanceof CirclePostActivity){
        }

        // Positions at or past the list size are the camera tile, which has no delete corner.
        if(position >= pathList.size()){
            holder.imgCorner.setVisibility(View.GONE);
        }else{
            holder.imgCorner.setVisibility(View.VISIBLE);
        }

        if(position >= pathList.size()){
            holder.imageView.setImageResource(R.drawable.btn_camera_for_circle);
        }else {
            String path = pathList.get(position).getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
            // A path that exists as a local file is shown through a file URI. Any other path is
            // passed to the loader as is.
            if (ViewHelper.isFileExist(path)) {
                ImageLoaderHelper.getInstance().show(ImageLoaderHelper.getFullFileUri(path), holder.imageView);
            } else {
                ImageLoaderHelper.getInstance().show(path, holder.imageView);
            }
        }

        return view;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(mContext.mUIHelper == null || mContext.mUIHelper.isUploading)
                return;

            int position = (int) view.getTag(R.id.imageTag);
            if(view.getId() == R.id.imgCorner){
                // Removal shifts later indices down. notifyDataSetChanged rebinds the tags, so
                // later clicks use the new positions.
                pathList.remove(position);
                notifyDataSetChanged();

                if(pathList.size() < 1){
                    EventBus.getDefault().post(new PostActivityRemoveAddPhotosEvent());
                }
            }else if(view.getId() == R.id.imageView){
                // Equal to the list size means the camera tile, the cell just after the last
                // photo.
                if(position == pathList.size()){
                    mContext.mUIHelper.toUploadPhoto();
                }else if(pathList != null && pathList.size() > position){
                    Intent intent = new Intent(mContext, CircleImageFilterActivity.class);
                    intent.putExtra("id", position);
                    intent.putExtra("extra", pathList.get(position).originPath);
                    intent.putExtra("index", pathList.get(position).imageFilterIndex);
                    // The filter screen gets the position, original path and current filter index.
                    // It is started with request code 402.
                    mContext.startActivityForResult(intent, 402);
                }
            }
        }
    };

    static class ViewHolder {
        ImageView imageView;
        ImageView imgCorner;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.imageView);
            imgCorner = (ImageView) view.findViewById(R.id.imgCorner);
        }
    }
}
