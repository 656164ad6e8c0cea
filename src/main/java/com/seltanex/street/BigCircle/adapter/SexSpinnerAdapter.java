/*
 * Supplies a spinner with three entries, each a string label with a matching drawable. The closed
 * spinner shows only the label, while each drop-down row shows the drawable, the label and a
 * divider line. ITEMS and AVATARS are parallel arrays indexed by the same position, and getCount
 * drives both views from ITEMS. Drop-down rows keep their bound views in a holder stored as the
 * view tag, so recycled rows skip the lookups.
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

import com.seltanex.street.R;

public class SexSpinnerAdapter extends BaseAdapter {
    /**
     * ITEMS and AVATARS must stay the same length and order, since one position indexes both while
     * the count comes from ITEMS alone.
     */
    private static final int[] ITEMS = new int[] {
            R.string.dlg_genders_boy,
            R.string.dlg_genders_girl,
            R.string.dlg_genders_unknown
    };
    private static final int[] AVATARS = new int[] {
            R.drawable.image_gender_boy,
            R.drawable.image_gender_girl,
            R.drawable.image_gender_preg
    };

    @Override
    public int getCount() {
        return ITEMS.length;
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
        // The cast requires the spinner layout's root to be a TextView; a recycled view is reused
        // as it is.
        TextView tv = (TextView) convertView;

        tv.setText(ITEMS[position]);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DropDownViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.big_circle_babies_spinner_dropdown_view, parent, false);
            holder = new DropDownViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row was inflated by this method, so its tag holds the holder set in the
            // branch above.
            holder = (DropDownViewHolder) convertView.getTag();
        }

        holder.avatar.setImageResource(AVATARS[position]);
        holder.title.setText(ITEMS[position]);
        // With three entries, position 2 hides its divider while positions 0 and 1 show it;
        // INVISIBLE keeps the divider's space, so row heights stay equal.
        holder.divider.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);

        return convertView;
    }

    static class DropDownViewHolder {
        @Bind(R.id.avatar)
        ImageView avatar;
        @Bind(R.id.title)
        TextView title;
        @Bind(R.id.divider)
        View divider;

        public DropDownViewHolder(View rootView) {
            // Binds the annotated fields of this holder from the row's views.
            ButterKnife.bind(this, rootView);
        }
    }
}
