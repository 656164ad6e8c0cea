/*
 * Draws a row of page-indicator dots. It inflates a container, reads the dot count and a colour
 * theme from XML attributes, then fills the container with that many dot views and enables only
 * the current one. setTotal rebuilds the row, while setSelection only changes the enabled state
 * and visibility of the dots already there.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltanex.street.R;

public class SwitchPoint extends LinearLayout {

    private static final int DEFAULT_POINT_SIZE = 4;
    /**
     * These are theme codes read from the second styled attribute. Green (0) keeps the image from
     * the item layout, and the other two replace it.
     */
    private static final int THEME_GREEN = 0;
    private static final int THEME_WHITE = 1;
    private static final int THEME_BLUE_GRAY = 2;
    private LinearLayout mainLayout;
    private int total = DEFAULT_POINT_SIZE;
    private LayoutInflater mLayoutInflater;
    private int themeType = THEME_GREEN;


    public SwitchPoint(Context context) {
        this(context, null);
    }

    public SwitchPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
        mLayoutInflater.inflate(R.layout.switch_point_layout, this, true);

        mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchPoint);
        // index 0: number of points, index 1: theme
        total = typedArray.getInt(0, DEFAULT_POINT_SIZE);
        themeType = typedArray.getInt(1, THEME_GREEN);
        typedArray.recycle();

        inflatePointView();
    }

    /**
     * Enables only the child at currentPosition and disables the rest, so a position outside
     * 0..childCount-1 leaves every dot disabled. Children at index total or higher are hidden:
     * with 4 children and total 3, the last one becomes GONE.
     */
    public void setSelection(int currentPosition) {
        if(this.mainLayout != null){
            for (int i = 0; i < mainLayout.getChildCount(); i++) {
                if (currentPosition == i){
                    mainLayout.getChildAt(i).setEnabled(true);
                }
                else {
                    mainLayout.getChildAt(i).setEnabled(false);
                }

                if (i >= total){
                    mainLayout.getChildAt(i).setVisibility(View.GONE);
                }
                else {
                    mainLayout.getChildAt(i).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setTotal(int total) {
        this.total = total;
        inflatePointView();
    }

    /**
     * Rebuilds the row from nothing by removing every dot, inflating total new ones, themeing each
     * one and adding it disabled. It then enables the first dot so index 0 shows as current. A
     * total of zero or less leaves the row empty.
     */
    public void inflatePointView(){
        if (mainLayout != null){
            mainLayout.removeAllViews();
            int i = 0;
                for (; i < total; i++) {
                    View view = mLayoutInflater.inflate(R.layout.switch_point_item, null);
                    if (themeType == THEME_WHITE) {
                        ((ImageView) view.findViewById(R.id.switchPoint_item_iv)).setImageResource(R.drawable.switch_point_white_theme);
                    } else if (themeType == THEME_BLUE_GRAY) {
                        ((ImageView) view.findViewById(R.id.switchPoint_item_iv)).setImageResource(R.drawable.switch_point_blue_gray_theme);
                    }
                    view.setVisibility(VISIBLE);
                    view.setEnabled(false);
                    mainLayout.addView(view);
                }
            // i equals the number of dots added, and with none added getChildAt(0) would return
            // null.
            if (i > 0) {
                mainLayout.getChildAt(0).setEnabled(true);
            }
        }
    }
}
