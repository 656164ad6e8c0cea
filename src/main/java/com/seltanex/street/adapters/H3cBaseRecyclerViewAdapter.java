/*
 * Generic RecyclerView adapter base holding one item list; setData swaps in an empty list for
 * null, and getItemCount reports zero until data is set.
 */
package com.seltanex.street.adapters;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter基类
 */
public abstract class H3cBaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
	protected List<T> mDataList;

	public void setData(List<T> dataList){
		mDataList=dataList == null? new ArrayList<>(): dataList;
	}

	public List<T> getData() {
		return mDataList;
	}

	@Override
	public int getItemCount() {
		return mDataList == null ? 0 : mDataList.size();
	}
}
