/*
 * Supplies the holder for the trailing "add baby" row, which binds no data.
 */
package com.seltanex.street.me.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AddBabyViewHolder extends RecyclerView.ViewHolder {
    public AddBabyViewHolder(View itemView) {
        super(itemView);
    }
}
