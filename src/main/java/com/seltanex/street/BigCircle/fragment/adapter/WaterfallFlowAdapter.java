/*
 * Supplies staggered-grid items of BigCircleMediaBean, reading them from a
 * BigCircleMainServerModel or, when none is set, from the base adapter's own list. setListData
 * installs a model and addListData appends a later page to it; neither notifies the RecyclerView.
 * Binding hands each WaterfallViewHolder its position, its bean and the whole model, then tells
 * the load listener which position was bound.
 */
package com.seltanex.street.BigCircle.fragment.adapter;

import android.view.View;

import com.seltanex.street.BigCircle.fragment.adapter.viewholder.WaterfallBaseViewHolder;
import com.seltanex.street.BigCircle.fragment.adapter.viewholder.WaterfallViewHolder;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.R;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.server.model.BigCircleMainServerModel;

public class WaterfallFlowAdapter	extends WaterfallFlowBaseAdapter<BigCircleMediaBean, WaterfallBaseViewHolder> {
	/**
	 * Half of the screen width left after 30dp is removed. For example, a screen 1080px wide at 3x
	 * density gives (1080 - 90) / 2 = 495px.
	 */
	public int	itemWidth = (int)(DeviceUtils.screenWPixels - DeviceUtils.dpToPx(30)) / 2;

	private BigCircleMainServerModel mServerModel;

	@Override
	public int setLayoutContent() {
		return R.layout.waterfall_bean_item;
	}

	@Override
	public WaterfallBaseViewHolder createNewViewHolder(View view) {
		return new WaterfallViewHolder( this, view );
	}

	@Override
	public void onBaseBindViewHolder( WaterfallBaseViewHolder holder, int position ) {
		// Holders of any other type are left unbound and do not trigger onLoadItem.
		if (holder instanceof WaterfallViewHolder) {
			((WaterfallViewHolder) holder).setDataToView(position, getDataWithPosition(position), mServerModel);
			if( mOnLoadItemListener != null )
				mOnLoadItemListener.onLoadItem( position );
		}
	}

	@Override
	public int getItemCount() {
		// Without a server model, the list set through setData is counted.
		if (mServerModel == null)
			return super.getItemCount();
		return mServerModel.list.size();
	}

	@Override
	public BigCircleMediaBean getDataWithPosition( int position ) {
		// Without a server model, reads the list set through setData. Returns null when the model
		// has no list, or when position is past the end.
		if( mServerModel == null )
			return super.getDataWithPosition(position);
		if( mServerModel.list == null || position >= mServerModel.list.size())
			return null;

		return mServerModel.list.get(position);
	}

	public void setListData(BigCircleMainServerModel data) {
		mServerModel = data;
	}

	/**
	 * The first model passed is kept by reference. Later pages are appended into its list, and
	 * only its next value is replaced.
	 */
	public void addListData(BigCircleMainServerModel data) {
		if( mServerModel == null )
			setListData(data);
		else {
			mServerModel.list.addAll(data.list);
			mServerModel.next = data.next;
		}
	}
}
