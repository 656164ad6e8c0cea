/*
 * Feeds a RecyclerView with one row per baby, followed by a trailing "add" row at the position
 * equal to the data size. At most one model can be under edit at a time. While one is, the add row
 * is dropped from the count and further edits are refused. Baby rows bind through
 * BabyViewHolder.bindBaby, which receives this adapter and an entry from the fragment's
 * myBabiesList.
 */
package com.seltanex.street.me.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltanex.street.R;
import com.seltanex.street.adapters.H3cBaseRecyclerViewAdapter;
import com.seltanex.street.me.BabiesManageFragment;
import com.seltanex.street.me.models.BabyManangeModel;

public class BabiesManageAdapter extends H3cBaseRecyclerViewAdapter<BabyManangeModel,RecyclerView.ViewHolder> {

    /**
     * The fragment receives clicks on the add row and supplies the list used for binding and
     * deletion.
     */
    public BabiesManageFragment babiesManageFragment;
    public BabyManangeModel currentEditModel;
    public int CurrentEditPosition;

    private final int ITEM_TYPE_ADD = 0;
    private final int ITEM_TYPE_NORMAL = 1;

    public BabiesManageAdapter(BabiesManageFragment babiesManageFragment, Context mContext) {
        this.babiesManageFragment = babiesManageFragment;
    }

    /**
     * Returns false and changes nothing while another model is under edit. The full refresh lets
     * rows redraw and drops the add row from the count.
     */
    public boolean startEditModel(BabyManangeModel editModel, int position) {
        if( currentEditModel == null ) {
            currentEditModel = editModel;
            CurrentEditPosition = position;
            notifyDataSetChanged();
            return true;
        }
        else {
            return false;
        }
    }

    public boolean canCreateModel() {
        return currentEditModel == null;
    }

    /**
     * Clearing the edit model restores the add row, so the count grows by one after this refresh.
     */
    public void finishEditModel() {
        currentEditModel = null;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 0 comes from getItemViewType for the position one past the last data item.
        if( viewType == ITEM_TYPE_ADD ) {
            View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.babies_manage_add_item, parent, false);
            view.setOnClickListener(babiesManageFragment);
            holder = new AddBabyViewHolder( view );
        }
        else {
            View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.babies_manage_item, parent, false);
            holder = new BabyViewHolder( view );
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Add rows have nothing to bind; only baby rows read the list entry at this position.
        if( holder instanceof BabyViewHolder)
            ((BabyViewHolder)holder).bindBaby(this, position, babiesManageFragment.myBabiesList.get(position));
    }

    /**
     * The list removal is skipped when the fragment or its list is null, but the removal notice is
     * still sent.
     */
    public void deleteBaby(int position) {
        if( babiesManageFragment != null && babiesManageFragment.myBabiesList != null )
            babiesManageFragment.myBabiesList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        // With three items, for example, positions 0 to 2 are normal rows and position 3 is the
        // add row.
        return getData().size() == position ? ITEM_TYPE_ADD : ITEM_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // The trailing "add" item is hidden while a baby is being edited
        int count = mDataList == null? 0 : mDataList.size();
        return currentEditModel == null ? count+1 : count;
    }
}
