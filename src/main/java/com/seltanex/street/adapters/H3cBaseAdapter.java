package com.seltanex.street.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter基类, the ListView twin of H3cBaseRecyclerViewAdapter. The list is kept raw: each
 * subclass casts its own rows.
 */
public abstract class H3cBaseAdapter extends BaseAdapter {
	protected LayoutInflater layoutInflater;
	protected List mDataList;

	public H3cBaseAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * The list is held as given, not copied. getData stays null until the first call, which
	 * callers read as "no page yet".
	 */
	public void setData(List dataList) {
		mDataList = dataList;
	}

	public List getData() {
		return mDataList;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
