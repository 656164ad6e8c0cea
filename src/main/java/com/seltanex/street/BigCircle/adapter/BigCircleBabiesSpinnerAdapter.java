/*
 * Feeds a spinner whose drop-down list has a blank first row, one avatar-and-name row per baby,
 * and an "add" row at the end. getItemViewType picks each row's kind from its position and
 * getCount. getDropDownView then inflates or reuses a view for that kind, reading the baby from
 * the helper at position minus one. The closed spinner shows the same inflated view at every
 * position, since getView ignores position.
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

public class BigCircleBabiesSpinnerAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_NONE = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_ADDITION = 2;

    @Override
    public int getCount() {
        int count = BabyHelper.getInstance().getAllBabiesCount();
        // Adds two rows for the leading blank and the trailing add row. With 3 babies the count is
        // 5: row 0 is blank, rows 1–3 are babies and row 4 is the add row. With no babies there is
        // only one blank row.
        return count > 0 ? count + 2 : 1;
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
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v;

        switch (getItemViewType(position)) {
            case VIEW_TYPE_ADDITION:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.big_circle_babies_spinner_dropdown_view_add, parent, false);
                break;

            case VIEW_TYPE_NORMAL:
                DropDownViewHolder holder;
                // Only baby rows carry a holder tag. A recycled add row has none, so it is
                // replaced by a freshly inflated baby row rather than cast.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.big_circle_babies_spinner_dropdown_view, parent, false);
                    holder = new DropDownViewHolder(convertView);
                    convertView.setTag(holder);
                }
                else {
                    holder = (DropDownViewHolder) convertView.getTag();
                }

                // Subtracts one because row 0 is the blank entry.
                Baby baby = BabyHelper.getInstance().getAllBabies().get(position - 1);
                ImageLoaderHelper.getInstance().show(baby.getAvatar(), holder.avatar);
                holder.title.setText(Global.getString(R.string.circle_babies_spinner_text, baby.getDisplayName()));

                v = convertView;
                break;

            default:
                // The blank first row is an empty View with no content.
                v = new View(parent.getContext());
                break;
        }

        return v;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is tested first, so with no babies the single row is blank and no add row appears.
        return position == 0 ? VIEW_TYPE_NONE : (position == getCount() - 1 ? VIEW_TYPE_ADDITION : VIEW_TYPE_NORMAL);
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
