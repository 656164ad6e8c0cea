/*
 * Binds one feed media bean into a single waterfall card showing the first image sized to the
 * column width, a picture count, a video overlay, like and comment counts, text, brand and price.
 * setDataToView tags the item view with the bean and its position and attaches the adapter's
 * shared click listener. It then sets both text and visibility for each optional part, so a
 * recycled card does not show a previous bean's values.
 */
package com.seltanex.street.BigCircle.fragment.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.seltanex.street.BigCircle.fragment.adapter.WaterfallFlowAdapter;
import com.seltanex.street.BigCircle.models.BigCircleImage;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.R;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.server.model.BigCircleMainServerModel;

public class WaterfallViewHolder extends WaterfallBaseViewHolder {
	@Bind(R.id.waterfall_item_ll)
	LinearLayout itemLL;
	@Bind(R.id.layoutBean)
	View layoutBean;

	@Bind(R.id.layoutPictures)
	View layoutPictures;

	@Bind(R.id.imageView)
	ImageView imageView;
	@Bind(R.id.layoutName)
	View layoutName;
	@Bind(R.id.tvName)
	TextView tvName;
	@Bind(R.id.tvPrice)
	TextView tvPrice;
	@Bind(R.id.tvContent)
	TextView tvContent;
	@Bind(R.id.tvLike)
	TextView tvLike;
	@Bind(R.id.tvComment)
	TextView tvComment;
	@Bind(R.id.tvPicturesCount)
	TextView tvPicturesCount;
	@Bind(R.id.imgVideoOverlay)
	ImageView imgVideoOverlay;

	/**
	 * Supplies the shared click listener and the column width used to size the image.
	 */
	private WaterfallFlowAdapter waterfallFlowAdapter;

	BigCircleMainServerModel data;

	public WaterfallViewHolder(WaterfallFlowAdapter adapter, View itemView){
		super(itemView);

		this.waterfallFlowAdapter = adapter;
		ButterKnife.bind(this, itemView);
	}

	public void setDataToView(int position, final BigCircleMediaBean bean, BigCircleMainServerModel data){
		itemView.setOnClickListener(waterfallFlowAdapter.mOnClickListener);
		itemView.setTag(R.id.imageTag, bean);
		itemView.setTag(R.id.listview_position, position);

		// Without images the whole picture area is hidden, and the count and overlay keep their
		// last state inside it.
		if(bean.images != null && bean.images.size() > 0) {
			layoutPictures.setVisibility(View.VISIBLE);

			BigCircleImage img = bean.images.get(0);
			// The count badge appears only for more than one image, e.g. 3 images shows "3".
			if(bean.images.size() > 1){
				tvPicturesCount.setText(String.valueOf(bean.images.size()));
				tvPicturesCount.setVisibility(View.VISIBLE);
			}else{
				tvPicturesCount.setVisibility(View.GONE);
			}
			if(img.isVideo()){
				imgVideoOverlay.setVisibility(View.VISIBLE);
			}
			else{
				imgVideoOverlay.setVisibility(View.GONE);
			}
			// The cast requires imageView to sit in a RelativeLayout; the width matches the parent
			// and the height is set below.
			RelativeLayout.LayoutParams tvLp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
			tvLp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			// A missing dimension falls back to a square of itemWidth, which also avoids dividing
			// by zero; e.g. itemWidth 360 with an 800 by 600 picture gives 360*600/800 = 270.
			if(img.picture_height == 0 || img.picture_width == 0){
				tvLp.height = waterfallFlowAdapter.itemWidth;
			}else {
				// keep the picture's aspect ratio at the item width
				tvLp.height = (int) ((float) (waterfallFlowAdapter.itemWidth * img.picture_height) / img.picture_width);
			}
			imageView.setLayoutParams(tvLp);
			ImageLoaderHelper.getInstance().show(img.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE), imageView);
		}else{
			layoutPictures.setVisibility(View.GONE);
		}

		// Counts are turned into text by string concatenation so setText does not read them as
		// resource ids.
		tvLike.setText(bean.getLikesCount() + "");
		tvComment.setText(bean.getCmtCount() + "");
		if(!TextUtils.isEmpty(bean.content)){
			tvContent.setText(bean.content);
			tvContent.setVisibility(View.VISIBLE);
		}else{
			tvContent.setText(null);
			tvContent.setVisibility(View.GONE);
		}

		// The name row hides only when both brand and price are empty; otherwise brand and price
		// toggle separately.
		if(TextUtils.isEmpty(bean.brandName) && TextUtils.isEmpty(bean.priceDisplay)){
			layoutName.setVisibility(View.GONE);
		}else{
			layoutName.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(bean.brandName)){
				tvName.setText(bean.brandName);
				tvName.setVisibility(View.VISIBLE);
			}else{
				tvName.setText(null);
				tvName.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(bean.priceDisplay)){
				tvPrice.setText(bean.priceDisplay);
				tvPrice.setVisibility(View.VISIBLE);
			}else{
				tvPrice.setText(null);
				tvPrice.setVisibility(View.GONE);
			}
		}
	}
}
