/*
 * Lists every baby from the baby helper in a spinner. Row positions map one-to-one to the helper's
 * list, which is read afresh on each call. The closed view is a TextView showing the baby's
 * display name in spinnerTxtColor. Drop-down rows show the avatar and a formatted name through a
 * holder kept in the view's tag.
 */
package com.seltanex.street.BigCircle.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.models.Baby;

public class BigCircleBabyListAdapter extends BaseAdapter {
    /**
     * Opaque white as an ARGB int. getView reapplies this value on every call, so a new colour
     * appears once rows are redrawn.
     */
    public int spinnerTxtColor = 0xffffffff;

    public void setSpinnerTxtColor(int col){
        spinnerTxtColor = col;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the spinner shows nothing instead of failing on the
        // size call.
        return BabyHelper.getInstance().getAllBabies() == null?0:BabyHelper.getInstance().getAllBabies().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.big_circle_babies_spinner_view, parent, false);
        }
        // The casts below require the root of big_circle_babies_spinner_view to be a TextView.
        Baby baby = BabyHelper.getInstance().getAllBabies().get(position);

        ((TextView)convertView).setTextColor(spinnerTxtColor);
        ((TextView)convertView).setText(baby.getDisplayName());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DropDownViewHolder holder;
        // Views without a holder tag are replaced by a new inflation, so the holder is created
        // once per row view and then reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.big_circle_babies_spinner_dropdown_view, parent, false);
            holder = new DropDownViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (DropDownViewHolder) convertView.getTag();
        }

        Baby baby = BabyHelper.getInstance().getAllBabies().get(position);
        ImageLoaderHelper.getInstance().show(baby.getAvatar(), holder.avatar);
        holder.title.setText(Global.getString(R.string.circle_babies_spinner_text, baby.getDisplayName()));

        return convertView;
    }

    static class DropDownViewHolder {
        @Bind(R.id.avatar)
        ImageView avatar;

        @Bind(R.id.title)
        TextView title;

        public DropDownViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
