/*
 * Shows content as a vertical list of age groups, each holding its month count and its media, and
 * restores cached lists as those groups. A tap either opens the "see more" screen for a group's
 * age, which subclasses define, or opens the detail screen with only that group's media. Removal
 * takes the item out of its group in place and reloads everything when that group ends up empty.
 */
package com.seltanex.street.BigCircle.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltanex.street.BigCircle.UIForContent.BigCircleDetailActivity;
import com.seltanex.street.BigCircle.fragment.adapter.WaterfallFlowBaseAdapter;
import com.seltanex.street.BigCircle.fragment.adapter.WaterfallFlowGroupedAdapter;
import com.seltanex.street.BigCircle.helper.BigCircleDetailHelper;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.R;
import com.seltanex.street.models.IFeedBean;
import com.seltanex.street.server.model.BigCircleGroupedMainServerModel;
import com.seltanex.street.server.model.BigCircleSomeAgeMainServerModel;

import java.util.ArrayList;
import java.util.List;

public abstract class WaterfallFlowGroupedFragment extends FragmentCircleListWaterFall<BigCircleGroupedMainServerModel, BigCircleSomeAgeMainServerModel> {
	@Override
	public List<BigCircleSomeAgeMainServerModel> getCacheDataFromString(String cacheStr) throws Exception {
		return new Gson().fromJson(cacheStr, new TypeToken<List<BigCircleSomeAgeMainServerModel>>() {}.getType());
	}

	@Override
	protected void initActivityBaseView() {
		super.initActivityBaseView();
		// Clears any padding the layout gives the list, so groups fill the full width.
		recyclerView.setPadding(0,0,0,0);
	}

	@Override
	public void onClick(View v) {
		if(v.getTag(R.id.imageTag)!=null&&v.getTag(R.id.imageTag) instanceof BigCircleMediaBean){

			BigCircleMediaBean feedBean = (BigCircleMediaBean) v.getTag(R.id.imageTag);
			int position = (int) v.getTag(R.id.listview_position);
			// The item-position tag selects the group in mData, and the position tag is the index
			// passed into that group's media.
			int itemPosition = (int) v.getTag(R.id.listview_item_position);

			// A true "see more" tag sends the user to the group's age screen instead of the detail
			// screen.
			if(v.getTag(R.id.listview_see_more)!=null&&(boolean) v.getTag(R.id.listview_see_more)) {
				startToContentForAge(mData.get(itemPosition).months);
			}else{
                Intent intent = new Intent(getActivity(), BigCircleDetailActivity.class);
                // Copying the group's media into a list of IFeedBean lets the detail screen page
                // through only that group, so the index matches this list.
                List<IFeedBean> tmpList = new ArrayList<>();
                List<BigCircleMediaBean> mList= mData.get(itemPosition).media;
                for(BigCircleMediaBean bean : mList){
                    tmpList.add(bean);
                }
                BigCircleDetailHelper.getInstance().setData(tmpList);
                intent.putExtra("index", position);
                intent.putExtra("id", feedBean.id);
                intent.putExtra("tag",false);
                startActivityForResult(intent, 315);
			}
		}
	}

	@Override
	public void removeMedia(long id) {
		// Runs on the caller's thread and edits the group's list directly; it stops after the
		// first match.
		for(int i = 0; i < mData.size(); i++){
			List<BigCircleMediaBean> mList = mData.get(i).media;
			for(int j = 0; j < mList.size(); j++){
				if(mList.get(j).id == id) {
					mList.remove(j);
					notifyData();
					// An emptied group would remain with no media, so the whole list is reloaded
					// through the refresh path.
					if(mList.size()==0){
						onRefresh();
					}
					return;
				}
			}
		}
	}

	@Override
	public WaterfallFlowBaseAdapter onCreateAdapter() {
		return new WaterfallFlowGroupedAdapter();
	}

	@Override
	public RecyclerView.LayoutManager onCreateLayoutManager() {
		// Also stores the manager in the field itself; the base class then assigns the same object
		// to that field again.
		mLayoutManager = new LinearLayoutManager(getActivity());
		((LinearLayoutManager)mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
		return mLayoutManager;
	}

	/**
	 * Called with the tapped group's month count; subclasses decide which screen shows that age.
	 */
	public abstract void startToContentForAge(long months);
}
