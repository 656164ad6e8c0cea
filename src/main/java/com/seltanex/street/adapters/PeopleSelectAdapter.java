/*
 * Provides the item rows of the grouped friend picker, grouping each person by getLetter, the same
 * value the parent's select-all compares against. Each row is a SimplePeopleFrame reused from
 * convertView when its tag is set, rebound to the person, and wired so a tap on the row toggles
 * its checkbox.
 */
package com.seltanex.street.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.seltanex.street.controls.SimplePeopleFrame;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.PeopleSelectModel;
import com.seltanex.street.sns.SNSFriendsListActivityFlurryWithNav;

import java.util.List;

public class PeopleSelectAdapter extends CommonCheckBoxWithNavGroupAdapter implements View.OnClickListener {
    public PeopleSelectAdapter(SNSFriendsListActivityFlurryWithNav context, List<PeopleSelectModel> peopleList, CompoundButton.OnCheckedChangeListener mOnCheckedChangeListenerInActivity) {
        super(context, peopleList, mOnCheckedChangeListenerInActivity);
    }

    @Override
    protected String getHeader(PeopleSelectModel item) {
        return item.getLetter();
    }

    @Override
    protected View getItemView(PeopleSelectModel item, View convertView, ViewGroup parent, boolean needHeader, int position) {
        SimplePeopleFrame spf=null;
        boolean isRightView=false;
        if(convertView!=null)
        {
            spf=(SimplePeopleFrame) convertView.getTag();
            if(spf!=null)
            {
                isRightView=true;
            }
        }
        // A view tagged with its frame marks a reusable row; any other view is replaced by a new
        // frame.
        if(convertView==null||!isRightView)
        {
            spf = new SimplePeopleFrame(mContext,null);
            convertView = spf;
            convertView.setTag(spf);
        }
        // The background style counts all adapter rows, headers included, when headers are shown,
        // and otherwise only the people.
        ViewHelper.setListViewBackGround(spf, needHeader? getCount():peopleList.size(), position);
        spf.setSimplePeopleFrame(PeopleSelectAdapter.this, item , true);
        spf.setTag(spf);
        spf.setOnClickListener(this);
        spf.setOnClickListenerWithCheckBox(true);
        spf.setOnCheckedChangeListenerDefine(mOnCheckedChangeListener);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag set in getItemView is the frame itself, so tapping anywhere on the row acts like
        // tapping its checkbox.
        SimplePeopleFrame spf=(SimplePeopleFrame) v.getTag();
        spf.clickCheckBox();
    }
}
