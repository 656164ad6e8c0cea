/*
 * Overlays tag markers on a picture. setData groups the in-photo tags by their exact position and
 * shows up to five groups, each in its own full-size BigCircleTagGroupView. Every tag click is
 * routed through onClick, which opens the tag's target when it is a brand or has a uri.
 */
package com.seltanex.street.BigCircle.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.seltanex.street.BigCircle.helper.CircleSwitchUriHelper;
import com.seltanex.street.BigCircle.models.BigCircleTagInfoBean;
import com.seltanex.street.R;

import java.util.ArrayList;
import java.util.List;

public class BigCircleTagGroupLayout extends FrameLayout implements View.OnClickListener {

    private static final int MAX_TAG_GROUP_COUNT = 5;
    private List<BigCircleTagGroupView> mTagGroups = new ArrayList<>();

    public BigCircleTagGroupLayout(Context context) {
        super(context);
    }

    public BigCircleTagGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigCircleTagGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 相同中心点的标签作为一组，只展示前5组，剩下的未处理
     */
    public void setData(List<BigCircleTagInfoBean> tags) {
        SimpleArrayMap<PointF, List<BigCircleTagInfoBean>> tagGroupList = new SimpleArrayMap<>();
        for (BigCircleTagInfoBean tag : tags) {
            if(tag.in_photo) {
                // PointF compares x and y exactly, so only tags with identical coordinates share a
                // group.
                PointF point = new PointF(tag.pos_x, tag.pos_y);
                List<BigCircleTagInfoBean> tagGroup;
                if (tagGroupList.containsKey(point)) {
                    tagGroup = tagGroupList.get(point);
                } else {
                    tagGroup = new ArrayList<>();
                    tagGroupList.put(point, tagGroup);
                }
                tagGroup.add(tag);
            }
        }

        int tagsSize = Math.min(tagGroupList.size(), MAX_TAG_GROUP_COUNT);
        // Group views are created only as needed and kept for later calls. With 4 existing views
        // and 2 groups, none are added, all 4 are hidden, and the first 2 are refilled.
        while (mTagGroups.size() < tagsSize) {
            BigCircleTagGroupView tagGroupView = new BigCircleTagGroupView(getContext(), null);
            addView(tagGroupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mTagGroups.add(tagGroupView);
        }

        for (BigCircleTagGroupView tagGroupView : mTagGroups) {
            tagGroupView.setVisibility(INVISIBLE);
        }

        for(int i = 0; i < tagsSize; i ++) {
            BigCircleTagGroupView tagGroupView = mTagGroups.get(i);
            // i walks the map's own order, which SimpleArrayMap keeps by key hash rather than by
            // the order the tags arrived in.
            tagGroupView.setDataToView(tagGroupList.valueAt(i));
            tagGroupView.setOnTagClickListener(this);
            tagGroupView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only views carrying a BigCircleTagInfoBean under imageTag are handled; other clicks are
        // ignored.
        if(v.getTag(R.id.imageTag) instanceof BigCircleTagInfoBean) {
            BigCircleTagInfoBean bean = (BigCircleTagInfoBean) v.getTag(R.id.imageTag);
            if(bean.isBrand() || !TextUtils.isEmpty(bean.uri))
                CircleSwitchUriHelper.switchToBean(getContext(), bean);
        }
    }
}
