package com.seltanex.street.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltanex.street.R;

import java.util.List;

/**
 * RecyclerView adapter base: rows come from one layout, and every bound row carries its position
 * under R.id.listview_tag1 and reports taps to onClick.
 */
public abstract class BaseRecycleViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener {

    /**
     * Shared with the caller, not copied: the caller's later changes show after a notify.
     */
    public List<T> mData;

    private SelectedListener<T> mSelectedListener;

    public abstract int setLayoutContent();

    public abstract VH createNewViewHolder(View rootView);

    public abstract void onBaseBindViewHolder(VH holder, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(setLayoutContent(), parent, false);
        return createNewViewHolder(view);
    }

    /**
     * The tag and listener are set before onBaseBindViewHolder, so a subclass that sets its own
     * listener on the row keeps it.
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.itemView.setTag(R.id.listview_tag1, position);
        holder.itemView.setOnClickListener(this);
        onBaseBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setData(List<T> data) {
        mData = data;
    }

    /**
     * Null when there is no list or the position is past its end.
     */
    public T getDataWithPosition(int position) {
        if (mData == null || position < 0 || position >= mData.size())
            return null;
        return mData.get(position);
    }

    public void setSelectedListener(SelectedListener<T> listener) {
        mSelectedListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mSelectedListener != null) {
            int position = (int) v.getTag(R.id.listview_tag1);
            mSelectedListener.onItemClick(v, position, getDataWithPosition(position));
        }
    }

    public interface SelectedListener<T> {
        void onItemClick(View v, int position, T item);
    }
}
