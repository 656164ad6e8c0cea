/*
 * Binds one age group of feed media into a row whose children sit in a horizontal strip.
 * setDataToView fills the strip through setListToLayout, then sets the title from the group's age
 * in months and shows the divider on every row except the last. setListToLayout reuses existing
 * child views, inflates more when the group has more media, and hides leftover children.
 * setImageToChildView fills one child and tags it with the bean, its index in the group and the
 * row position for the adapter's shared click listener. Every ChildViewHolder reads the static
 * cache of the tinted like icon.
 */
package com.seltanex.street.BigCircle.fragment.adapter.viewholder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.seltanex.street.BigCircle.fragment.adapter.WaterfallFlowGroupedAdapter;
import com.seltanex.street.BigCircle.models.BigCircleImage;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.helper.DateHelper;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.models.IFeedBean;
import com.seltanex.street.server.model.BigCircleSomeAgeMainServerModel;

import java.lang.ref.SoftReference;

public class WaterfallGroupedViewHolder extends WaterfallBaseViewHolder {
	@Bind(R.id.layoutBean) View layoutBean;
	@Bind(R.id.tvTitle) TextView tvTitle;
	@Bind(R.id.layoutChildren) LinearLayout layoutChildren;
	@Bind(R.id.horizontalScrollView)
	HorizontalScrollView horizontalScrollView;
	@Bind(R.id.divider)
	public View divider;

	/**
	 * Process-wide cache of the white-tinted like icon, shared by every child holder; the soft
	 * reference lets the bitmap be reclaimed under memory pressure, after which the next holder
	 * rebuilds it.
	 */
	public static SoftReference<Bitmap> cacheLikeBmp;

	/**
	 * Supplies the click listener that is set on every child view.
	 */
	private WaterfallFlowGroupedAdapter waterfallFlowGroupedAdapter;

	public WaterfallGroupedViewHolder(WaterfallFlowGroupedAdapter adapter, View itemView){
		super(itemView);

		this.waterfallFlowGroupedAdapter = adapter;
		ButterKnife.bind(this, itemView);
	}

	public void setDataToView(int itemCount, int position, final BigCircleSomeAgeMainServerModel beans){
		setListToLayout(position, beans);
		// months is split into whole years and the remainder, e.g. 27 months becomes ymFromYM(2,
		// 3).
		tvTitle.setText(Global.getString(R.string.circle_adpter_to_age, DateHelper.ymFromYM((int) (beans.months / 12), (int) (beans.months % 12))));
		// Only the last row hides its divider, and INVISIBLE keeps its space; the else branch
		// restores the divider on a recycled holder that was last.
		if(itemCount - 1 == position){
			divider.setVisibility(View.INVISIBLE);
		}else{
			divider.setVisibility(View.VISIBLE);
		}
	}

	public void setListToLayout(int position, BigCircleSomeAgeMainServerModel beans){
		int maxCount = 0;
		if(beans.media != null)
			maxCount = beans.media.size();
		// Loops to the larger of media count and child count: with 3 media and 5 children,
		// children 0 to 2 are filled and 3 to 4 hidden; with 5 media and 3 children, two children
		// are inflated and appended.
		for(int i=0;i<Math.max(maxCount, layoutChildren.getChildCount());i++){
			if(i < layoutChildren.getChildCount()){
				if(i < maxCount){
					View view = layoutChildren.getChildAt(i);
					ChildViewHolder childViewHolder;
					// Reuses the holder kept in the view's tag; a child without one gets a new
					// holder stored in its tag for later binds.
					if(view.getTag() != null && view.getTag() instanceof ChildViewHolder)
						childViewHolder = (ChildViewHolder)view.getTag();
					else{
						childViewHolder = new ChildViewHolder(view);
						view.setTag(childViewHolder);
					}
					setImageToChildView(beans, maxCount, childViewHolder, layoutChildren.getChildAt(i), beans.media.get(i), i, position);
				}else{
					layoutChildren.getChildAt(i).setVisibility(View.GONE);
				}
			}else{
				// Here i is at least the child count, so i is below maxCount and beans.media is
				// non-null; the appended child lands at index i, which getChildAt(i) then returns.
				View view = LayoutInflater.from(layoutChildren.getContext()).inflate(R.layout.waterfall_bean_child_item, null);
				ChildViewHolder childViewHolder = new ChildViewHolder(view);
				view.setTag(childViewHolder);
				layoutChildren.addView(view);
				setImageToChildView(beans, maxCount, childViewHolder, layoutChildren.getChildAt(i), beans.media.get(i), i, position);
			}
		}
		// Resets the strip to its start so a recycled row does not keep the previous group's
		// scroll offset.
		horizontalScrollView.scrollTo(0, 0);
	}

	/**
	 * dataSize is the group's media count. Each optional part is set in both branches because the
	 * child view is reused across groups.
	 */
	private void setImageToChildView(BigCircleSomeAgeMainServerModel beans, int dataSize, ChildViewHolder childViewHolder, View rootView, IFeedBean bean, int indexInList, int position){
		rootView.setVisibility(View.VISIBLE);
		rootView.setTag(R.id.imageTag, bean);
		rootView.setTag(R.id.listview_position, indexInList);
		rootView.setTag(R.id.listview_item_position, position);
		rootView.setOnClickListener(waterfallFlowGroupedAdapter.mOnClickListener);
		// Only the bean's first image is shown, and its video flag toggles the overlay.
		BigCircleImage img = (BigCircleImage) bean.getImages().get(0);
		if(img.isVideo()) {
			childViewHolder.imgVideoOverlay.setVisibility(View.VISIBLE);
		}
		else{
			childViewHolder.imgVideoOverlay.setVisibility(View.GONE);
		}
		ImageLoaderHelper.getInstance().show(img.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), childViewHolder.imageView);
		childViewHolder.tvLike.setText(bean.getLikesCount() + "");
		if(bean instanceof BigCircleMediaBean && !TextUtils.isEmpty(((BigCircleMediaBean) bean).priceDisplay)){
			childViewHolder.tvPrice.setText(((BigCircleMediaBean) bean).priceDisplay);
			childViewHolder.tvPrice.setVisibility(View.VISIBLE);
		}else{
			childViewHolder.tvPrice.setText(null);
			childViewHolder.tvPrice.setVisibility(View.GONE);
		}
		// The last child of a group with has_more becomes a see-all tile, e.g. 4 media with
		// has_more turns index 3 into see-all; the listview_see_more tag records which case
		// applies.
		if(dataSize -1 == indexInList && beans.has_more){
			childViewHolder.tvSeeAll.setVisibility(View.VISIBLE);
			childViewHolder.layoutName.setVisibility(View.GONE);
			rootView.setTag(R.id.listview_see_more, true);
		}else{
			childViewHolder.tvSeeAll.setVisibility(View.GONE);
			childViewHolder.layoutName.setVisibility(View.VISIBLE);
			rootView.setTag(R.id.listview_see_more, false);
		}
	}

	/**
	 * Holder for one child tile, stored in the child view's tag.
	 */
	public class ChildViewHolder{
		public View itemView;
		@Bind(R.id.imageView) ImageView imageView;
		@Bind(R.id.tvLike) TextView tvLike;
		@Bind(R.id.imgLike) ImageView imgLike;
		@Bind(R.id.tvPrice) TextView tvPrice;
		@Bind(R.id.tvSeeAll) TextView tvSeeAll;
		@Bind(R.id.layoutName) View layoutName;
		@Bind(R.id.imgVideoOverlay) View imgVideoOverlay;

		public ChildViewHolder(View view){
			itemView = view;
			ButterKnife.bind(this, view);

			Bitmap bmp = null;
			// Rebuilds the tinted icon when there is no cache, the reference was cleared, or the
			// bitmap was recycled; only a usable bitmap is cached, while bmp is set on imgLike
			// even when it is null.
			if(cacheLikeBmp == null || (bmp = cacheLikeBmp.get()) == null || bmp.isRecycled()) {
				bmp = ViewHelper.changeBitmapColor(R.drawable.image_want_num, R.color.white);
				if(bmp != null && !bmp.isRecycled()){
					cacheLikeBmp = new SoftReference<Bitmap>(bmp);
				}
			}
			imgLike.setImageBitmap(bmp);
		}
	}
}
