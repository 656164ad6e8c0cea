package com.seltanex.street.BigCircle.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.street.BigCircle.models.BigCircleTagInfoBean;
import com.seltanex.street.R;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.ResourceUtils;

import java.util.List;

/**
 * The tags of one direction of a tag group, one 24dp row per tag, stacked under each other. The
 * group places this view by its layout params at the end of the leader line; gravity LEFT lines
 * the rows up on their left edge (tags to the right of the anchor), RIGHT on their right edge.
 * Rows of upward directions (-45, -135) grow upwards, so the last row stays at the line's end.
 * Each row carries its tag as R.id.imageTag.
 */
public class BigCircleTagDirectionView extends LinearLayout {
    private int rowHeight;

    public BigCircleTagDirectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        rowHeight = DeviceUtils.dpToPx(24);
    }

    public void setDataToView(List<BigCircleTagInfoBean> tags, PointF anchor, int angle, int gravity) {
        setGravity(gravity);
        // Rows are reused by index; spare ones are hidden.
        for (int index = 0; index < Math.max(getChildCount(), tags.size()); index++) {
            TextView row;
            if (index < getChildCount()) {
                row = (TextView) getChildAt(index);
            } else {
                row = createRow();
                addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight));
            }
            if (index < tags.size()) {
                BigCircleTagInfoBean tag = tags.get(index);
                row.setText(tag.getName());
                row.setTag(R.id.imageTag, tag);
                row.setVisibility(View.VISIBLE);
            } else {
                row.setTag(R.id.imageTag, null);
                row.setVisibility(View.GONE);
            }
        }
        int unionAngle = BigCircleTagGroupView.unionAngle(angle) % 360;
        boolean upward = unionAngle == BigCircleTagGroupView.Angle_M_45 || unionAngle == BigCircleTagGroupView.Angle_M_135;
        setTranslationY(upward ? -(tags.size() - 1) * rowHeight : 0);
    }

    private TextView createRow() {
        TextView row = new TextView(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setSingleLine(true);
        row.setEllipsize(TextUtils.TruncateAt.END);
        row.setMaxWidth(DeviceUtils.dpToPx(160));
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        row.setTextColor(ResourceUtils.getColorResource(R.color.white));
        row.setBackgroundColor(ResourceUtils.getColorResource(R.color.black_50));
        row.setPadding(DeviceUtils.dpToPx(8), 0, DeviceUtils.dpToPx(8), 0);
        return row;
    }

    /**
     * The event is in the group's coordinates. Returns the visible row under it, or null.
     */
    public View isInThisTagView(MotionEvent event) {
        Rect rect = new Rect();
        for (int index = 0; index < getChildCount(); index++) {
            View row = getChildAt(index);
            if (row.getVisibility() != View.VISIBLE) {
                continue;
            }
            row.getHitRect(rect);
            rect.offset(getLeft() + (int) getTranslationX(), getTop() + (int) getTranslationY());
            if (BigCircleTagGroupView.isInThisTagView(row, rect, event.getX(), event.getY()) != null) {
                return row;
            }
        }
        return null;
    }
}
