/*
 * Fills a list of users with avatar, VIP badge, name, bio and a follow button. Cells are recycled
 * through a holder kept in the view tag, and every bind resets each field, so no value from a
 * previous user stays behind. The follow button's state and its click handling both go through
 * BigCircleHelper. The needShow flag from the constructor decides whether that helper shows the
 * button.
 */
package com.seltanex.street.BigCircle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.street.BigCircle.helper.BigCircleHelper;
import com.seltanex.street.R;
import com.seltanex.street.adapters.H3cBaseAdapter;
import com.seltanex.street.controls.ImagePlus;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.User;

public class BigCircleUserAdapter extends H3cBaseAdapter {
    /**
     * Fixed at construction and passed to setFollerBtnState on every bind.
     */
    private boolean needShowFollowBtn = false;

    public BigCircleUserAdapter(Context context, boolean needShow) {
        super(context);
        needShowFollowBtn = needShow;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.bigcircle_follow_list_item, null);
            vh = new ViewHolder();
            vh.itemLL = (LinearLayout) view.findViewById(R.id.bigcircle_follow_listitem_LL);
            vh.iconIV = (ImagePlus) view.findViewById(R.id.bigcircle_follow_listitem_icon);
            vh.vipIV = (ImageView) view.findViewById(R.id.bigcircle_follow_listitem_vip);
            vh.nameTV = (TextView) view.findViewById(R.id.bigcircle_follow_listitem_name);
            vh.descTV = (TextView) view.findViewById(R.id.bigcircle_follow_listitem_desc);
            vh.followBtn = (TextView) view.findViewById(R.id.bigcircle_follow_listitem_btn);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        final User user = (User) mDataList.get(position);
        BigCircleHelper.refreshVIPLevel(vh.vipIV, user.vip_level, false);
        vh.nameTV.setText(user.getName());
        // An empty or null bio hides the description. Otherwise the text is set and shown again,
        // because a recycled row may have been hidden.
        if (TextUtils.isEmpty(user.bio)) {
            vh.descTV.setVisibility(View.GONE);
        } else {
            vh.descTV.setText(user.bio);
            vh.descTV.setVisibility(View.VISIBLE);
        }

        // List size and position go to the helper so it can choose the row background by where the
        // row sits in the list.
        ViewHelper.setListViewBackGround(vh.itemLL, mDataList.size(), position);

        BigCircleHelper.setFollerBtnState(vh.followBtn, user, needShowFollowBtn);
        // A new listener is set on every bind so the click acts on this row's user and not on one
        // left over from recycling.
        vh.followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigCircleHelper.followrIt(user, vh.followBtn);
            }
        });

        vh.iconIV.setImageDrawableAvatar(user.getAvatar(), R.drawable.image_head_baby2_rounded);
        // Stores the user on the row layout under imageTag, so code holding the view can get the
        // user back.
        vh.itemLL.setTag(R.id.imageTag, user);

        return view;
    }

    private class ViewHolder {
        ImagePlus iconIV;
        LinearLayout itemLL;
        ImageView vipIV;
        TextView nameTV;
        TextView descTV;
        TextView followBtn;
    }
}
