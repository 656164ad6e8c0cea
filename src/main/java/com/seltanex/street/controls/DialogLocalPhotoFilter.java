/*
 * Lists the device's media folders and reports the tapped folder's name and path to a listener,
 * then dismisses. Each row loads its cover through the ImageLoader, shrinks it to a 28dp
 * thumbnail, caches it by row position, and hands it on the handler's thread to whichever
 * ImageView is still registered for that position. setAtRight must be called before showing,
 * because onCreate reads it once.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.seltanex.street.ImageLocalGallery.ImageLoader;
import com.seltanex.street.ImageLocalGallery.ImageManager;
import com.seltanex.street.R;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.views.MiddleEllipsisTextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class DialogLocalPhotoFilter extends DialogBaseForTimeHut {
	
	private OnFolderClickListener onFolderClickListener;
	private ImageLoader imageLoader;
	private List<ImageManager.FolderInfo> mediaFolderInfoList = new ArrayList<>();
	/**
	 * Pending loads, mapping row position to the ImageView that waits for it; a soft reference
	 * lets a dropped view be collected.
	 */
	private SparseArray<SoftReference<ImageView>> viewReference = new SparseArray<>();
	private Handler handler = new Handler();
	/**
	 * Budget in bytes (1024*1024), measured by sizeOf below.
	 */
	private final static int CACHE_CAPACITY = 1024 * 1024;
	private LruCache<Integer, Bitmap> cache = new LruCache<Integer, Bitmap>(CACHE_CAPACITY){
		@Override
		protected void entryRemoved(boolean evicted, Integer key, Bitmap oldValue, Bitmap newValue) {
			super.entryRemoved(evicted, key, oldValue, newValue);
		}

		@Override
		protected int sizeOf(Integer key, Bitmap value) {
			// A null value counts 0; for example, a bitmap 84 px tall with 336 row bytes counts
			// 84*336 = 28224 bytes.
			int byteSize = 0;
			if(value != null)
				byteSize = value.getRowBytes() * value.getHeight();
			return byteSize;
		}
	};
	
	private boolean isAtRight = false;
 	
	public DialogLocalPhotoFilter(Context context, ImageLoader imageLoader, OnFolderClickListener onFolderClickListener) {
		super(context, R.style.theme_dialog_transparent_3);
		this.imageLoader = imageLoader;
		this.onFolderClickListener = onFolderClickListener;
		setAnimation(false);
		setWindowMatchParentHeight(ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_local_grid_filter);
		mediaFolderInfoList = ImageManager.getMediaFolderInfo(getContext().getContentResolver());
		ListView listView = ((ListView) findViewById(android.R.id.list));
		// With more than six folders, the list is capped at six 48dp rows; otherwise it keeps its
		// declared height.
		if(mediaFolderInfoList.size() > 6) {
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = DeviceUtils.dpToPx(48) * 6;
			listView.setLayoutParams(params);
		}

		DialogForTimeHut.setFocusDismiss(findViewById(R.id.layout), this);

		FilterAdapter adapter = new FilterAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(onFolderClickListener != null) {
					ImageManager.FolderInfo folderInfo = mediaFolderInfoList.get(position);
					onFolderClickListener.onClick(folderInfo.folder, folderInfo.path);
				}
				// Dismisses even when no listener is set.
				dismiss();
			}
		});

		//set folder layout rules at right or left
		LinearLayout filterDialogLL = (LinearLayout) findViewById(R.id.plgf_ll);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) filterDialogLL.getLayoutParams();
		if(isAtRight){
			filterDialogLL.setBackgroundResource(R.drawable.dlg_share_bg);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}else {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		filterDialogLL.setLayoutParams(params);
	}

	public interface OnFolderClickListener{
		public void onClick(String folderName, String path);
	}
	
	private class FilterAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mediaFolderInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder viewHolder = null;
			if(v == null) {
				v = LayoutInflater.from(getContext()).inflate(R.layout.photo_local_grid_filter_item, null);
				
				viewHolder = new ViewHolder();
				viewHolder.icon = (ImageView) v.findViewById(R.id.iv_filter_icon);
				viewHolder.text = (MiddleEllipsisTextView) v.findViewById(R.id.tv_filter_text);
				
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			
			final ImageManager.FolderInfo folderInfo = mediaFolderInfoList.get(position);
			viewHolder.text.setText(folderInfo.folder, "(" + folderInfo.count + ")", 115);

			// A recycled icon may still be registered for an earlier position; removing it keeps
			// that older load from overwriting this row.
			for(int i = 0 ; i < viewReference.size(); i++) {
				SoftReference<ImageView> ref = viewReference.valueAt(i);
				if(viewHolder.icon.equals(ref.get())) {
					viewReference.remove(viewReference.keyAt(i));
					break;
				}
			}

			// A recycled bitmap counts as a miss, so it is never drawn.
			if(cache.get(position) == null || cache.get(position).isRecycled()){
				viewHolder.icon.setImageDrawable(null);
				
				viewReference.put(position, new SoftReference<>(viewHolder.icon));
				imageLoader.getBitmap(folderInfo.image, new ImageLoader.LoadedCallback() {
					@Override
					public void run(final Bitmap result, boolean isUpload) {
						// The callback's thread is not known here, so cache and view updates are
						// posted to the handler created with the dialog.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(result != null) {
									Bitmap bitmap = ThumbnailUtils.extractThumbnail(result, DeviceUtils.dpToPx(28), DeviceUtils.dpToPx(28));
									// The thumbnail is cached even when no view is waiting, so
									// returning to the row shows it without loading again.
									cache.put(position, bitmap);
									
									SoftReference<ImageView> ref = viewReference.get(position);
									if(ref != null) {
										ImageView imageView = ref.get();
										if(imageView != null)
											imageView.setImageBitmap(bitmap);
									}
								}
								// Cleared on success and failure alike; a failed row stays blank
								// until getView runs for it again.
								viewReference.remove(position);
							}
						});
					}
				}, position);
			} else {
				viewHolder.icon.setImageBitmap(cache.get(position));
			}
			return v;
		}
	}
	public void setAtRight() {
		this.isAtRight = true;
	}

	private static class ViewHolder {
		public ImageView icon;
		public MiddleEllipsisTextView text;
	}
}
