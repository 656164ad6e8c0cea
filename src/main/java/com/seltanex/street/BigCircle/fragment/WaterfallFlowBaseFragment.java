/*
 * Base for the paged content lists: it inflates the list layout, wires the RecyclerView, adapter,
 * pull-to-refresh and empty view, and triggers the next page when the user nears the end.
 * Subclasses supply the adapter, the layout manager, the server call, the paging test and the
 * removal of one item. The adapter is given the fragment's mData, and isLoadingMoreData guards
 * against overlapping page requests. An item is removed when the detail screen returns a deletion
 * or when a delete event arrives over EventBus.
 */
package com.seltanex.street.BigCircle.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.seltanex.street.BigCircle.fragment.adapter.WaterfallFlowBaseAdapter;
import com.seltanex.street.BigCircle.fragment.adapter.listener.OnLoadItemListener;
import com.seltanex.street.R;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.models.eventbus.BigCircleMediaBeanEvent;
import com.seltanex.street.views.impl.fragment.FragmentBase;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class WaterfallFlowBaseFragment<ItemDataType> extends FragmentBase
		implements OnLoadItemListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
	@Bind(R.id.recycler_view) public RecyclerView recyclerView;
	@Bind(R.id.swipeRefreshLayout) public SwipeRefreshLayout swipeRefreshLayout;
	@Bind(R.id.layoutEmpty) public View layoutEmpty;
	@Bind(R.id.imageEmpty) public ImageView imageEmpty;
	@Bind(R.id.tvEmpty) public TextView tvEmpty;

	public WaterfallFlowBaseAdapter mAdapter;
	public int loadMoreWhenLast = 5;//倒数第N项时开始加载更多数据
	public RecyclerView.LayoutManager mLayoutManager;
	/**
	 * Passed to the adapter in initActivityBaseView; subclasses that replace this list must hand
	 * the new one to the adapter again.
	 */
	public List<ItemDataType> mData = new ArrayList<>();
	/**
	 * Set by startLoadData and cleared only by finishLoadData, so a load that never finishes
	 * blocks all later pages.
	 */
	public boolean isLoadingMoreData = false;
	/**
	 * When non-empty, the empty view shows the failure text instead of the normal hint.
	 */
	public String loadError;

	public abstract WaterfallFlowBaseAdapter onCreateAdapter();
	public abstract RecyclerView.LayoutManager onCreateLayoutManager();
	public abstract void loadDataFromServer();
	public abstract boolean canLoadMoreData();
	public abstract void removeMedia(long id);

	@Override
	public int onCreateBase() {
		return R.layout.waterfall_fragment;
	}
	@Override
	protected void initActivityBaseView() {
		// Registered here and unregistered in onDestroy, so delete events reach the fragment for
		// its whole lifetime.
		EventBus.getDefault().register(this);

		mLayoutManager = onCreateLayoutManager();
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setHasFixedSize(true);

		// Needs swipeRefreshLayout already bound, because the method uses it without a null check.
		setSwipeRefreshLayoutEnable(true);

		mAdapter = onCreateAdapter();
		mAdapter.setData(mData);
		mAdapter.setOnLoadItemListener(this);
		mAdapter.setOnClickListener(this);
		recyclerView.setAdapter(mAdapter);

		swipeRefreshLayout.setNestedScrollingEnabled(true);
		swipeRefreshLayout.setColorSchemeResources(R.color.app_main_color);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// request and result code of the content detail screen
			case 315:
				// 315 is both the request code WaterfallFlowFragment uses for the detail screen
				// and the result code that means the item was deleted; the deleted id defaults to
				// 0 when the extra is missing.
				if(resultCode== 315) {
					long deleteId = data.getLongExtra("id", 0);
					removeMedia(deleteId);
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onLoadItem(int position) {
		// With 20 items and loadMoreWhenLast 5, positions 16 to 19 trigger loading; repeated
		// triggers from those positions are stopped by the flag check in loadMoreData.
		if(mData!=null&&position>mData.size()-loadMoreWhenLast&&canLoadMoreData()){
			loadMoreData();
		}
	}

	public void loadMoreData(){
		if(isLoadingMoreData)
			return;

		// The flag is set before the request starts, so a bind during the request cannot start a
		// second one.
		startLoadData();
		loadDataFromServer();
	}

	public void notifyData(){
		hideProgressDialog();

		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
		if(swipeRefreshLayout!=null) {
			// The empty view appears only when no refresh is running and the adapter has no items,
			// so it does not flash during a pull-down reload.
			if (swipeRefreshLayout.isRefreshing() || mAdapter.getItemCount() > 0) {
				setEmptyVisible(View.GONE);
			}else {
				setEmptyVisible(View.VISIBLE);
			}
		}
	}

	public void startLoadData(){
		isLoadingMoreData=true;
		// The refresh spinner is shown only for an empty list; paging onto an existing list keeps
		// it hidden.
		if(mAdapter.getItemCount()==0&&swipeRefreshLayout!=null){
			swipeRefreshLayout.setRefreshing(true);
		}
		setEmptyVisible(View.GONE);
	}

	public void setEmptyVisible(int visible) {
		if(layoutEmpty!=null){
			layoutEmpty.setVisibility(visible);
			if(visible==View.VISIBLE){
				// The text is chosen each time the view is shown, so it always reflects the
				// current error state.
				if(TextUtils.isEmpty(loadError)) {
					initEmptyLayout();
				}else {
					initErrorLayout();
				}
			}
		}
	}

	public void setEmptyPaddingTop(int paddingTopDp) {
		if(layoutEmpty!=null){
			layoutEmpty.setPadding(0,DeviceUtils.dpToPx(paddingTopDp),0,0);
		}
	}

	public void setEmptyText(String content) {
		if(tvEmpty!=null){
			tvEmpty.setText(content);
		}
	}

	public void setEmptyText(int resId) {
		if(tvEmpty!=null){
			tvEmpty.setText(resId);
		}
	}

	public void initEmptyLayout() {
		setEmptyText(R.string.waterfall_empty_pull_down_refresh);
	}

	public void initErrorLayout() {
		setEmptyText(R.string.waterfall_empty_pull_down_refresh_for_failed);
	}

	public void finishLoadData(){
		isLoadingMoreData=false;
		// Must be called after each load, whether it worked or failed, or no further pages can be
		// requested.
		if(swipeRefreshLayout!=null)
			swipeRefreshLayout.setRefreshing(false);
	}

	public void setSwipeRefreshLayoutEnable(boolean enable) {
		swipeRefreshLayout.setEnabled(enable);
		if(enable) {
			swipeRefreshLayout.setOnRefreshListener(this);
		}
	}

	public String getActionBarTitle() {
		// Returns null when the host is not an AppCompatActivity, has no support action bar, or
		// has no title.
		String title=null;
		if(getActivity() instanceof AppCompatActivity && ((AppCompatActivity)getActivity()).getSupportActionBar() !=null){
			CharSequence sequence = ((AppCompatActivity)getActivity()).getSupportActionBar().getTitle();
			title = sequence==null?null:sequence.toString();
		}
		return title;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BigCircleMediaBeanEvent event) {
		// Only Delete actions are handled; other actions are ignored here.
		if(event.action==BigCircleMediaBeanEvent.Action.Delete){
			removeMedia(event.deleteId);
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}
}
