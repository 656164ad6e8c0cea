/*
 * Lays out a flat list of feed items in a two-column staggered grid and restores cached lists as
 * media beans. A tap on an image hands the whole current list to the detail screen with the tapped
 * index. Removal works on a copy of the adapter's list on a background thread and installs the
 * result on the main thread.
 */
package com.seltanex.street.BigCircle.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltanex.street.BigCircle.UIForContent.BigCircleDetailActivity;
import com.seltanex.street.BigCircle.fragment.adapter.WaterfallFlowAdapter;
import com.seltanex.street.BigCircle.fragment.adapter.WaterfallFlowBaseAdapter;
import com.seltanex.street.BigCircle.helper.BigCircleDetailHelper;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.R;
import com.seltanex.street.base.BaseRxSubscriber;
import com.seltanex.street.models.IFeedBean;
import com.seltanex.street.server.model.BigCircleMainServerModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 瀑布流模式展示照片列表
 */

public abstract class WaterfallFlowFragment extends FragmentCircleListWaterFall<BigCircleMainServerModel, IFeedBean> {

	@Override
	public List<IFeedBean> getCacheDataFromString(String cacheStr) throws Exception {
		// The JSON is read as a list of BigCircleMediaBean, so cached entries come back as media
		// beans even though the list is typed by the feed interface.
		return new Gson().fromJson(cacheStr, new TypeToken<List<BigCircleMediaBean>>() {}.getType());
	}

	@Override
	public void onClick(View v) {

		// Only views tagged with a media bean react; the position tag must hold an Integer for the
		// cast to work.
		if(v.getTag(R.id.imageTag)!=null&&v.getTag(R.id.imageTag) instanceof BigCircleMediaBean){

			BigCircleMediaBean feedBean = (BigCircleMediaBean) v.getTag(R.id.imageTag);
			int position = (int) v.getTag(R.id.listview_position);

			Intent intent = new Intent(getActivity(), BigCircleDetailActivity.class);
			// The detail screen reads the full current list from this shared helper, and the index
			// extra points into that same list.
			BigCircleDetailHelper.getInstance().setData(mData);
			intent.putExtra("index", position);
			intent.putExtra("id", feedBean.id);
			intent.putExtra("tag",false);
			// The result comes back to the base class's onActivityResult, which removes the item
			// when the detail screen reports a deletion.
			startActivityForResult(intent, 315);
		}
	}

	@Override
	public void removeMedia(long id) {
		showDataLoadProgressDialog();
		Observable.create(new Observable.OnSubscribe<List<IFeedBean>>() {
			@Override
			public void call(Subscriber<? super List<IFeedBean>> subscriber) {
				// Working on a copy keeps the list the adapter is showing unchanged while the
				// computation thread searches.
				List<IFeedBean> tmpData = new ArrayList<>(mAdapter.mData);
				for (int i = 0; i < tmpData.size(); i++) {
					if (tmpData.get(i).id == id) {
						tmpData.remove(i);
						// A new list is emitted for each match; with no match only completion is
						// signalled and the data stays as it was.
						subscriber.onNext(tmpData);
					}
				}
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseRxSubscriber<List<IFeedBean>>() {
					@Override
					public void onNext(List<IFeedBean> o) {
						super.onNext(o);

						// Replaces mData on the main thread and gives the adapter the same list,
						// so the fragment and the adapter stay in step.
						mData = o;
						mAdapter.setData(mData);
						notifyData();
						hideProgressDialog();
					}
				});
	}

	@Override
	public WaterfallFlowBaseAdapter onCreateAdapter() {
		return new WaterfallFlowAdapter();
	}

	@Override
	public RecyclerView.LayoutManager onCreateLayoutManager() {
		// Two columns, scrolling vertically.
		return new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
	}
}
