/*
 * A text tab that finds its TextView in the inflated layout, centres its content, colours the text
 * from a colour state list and shows the item's title with an optional left icon.
 */
package com.seltanex.street.controls.TabViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.seltanex.street.R;
import com.seltanex.street.helper.ResourceUtils;

public class TabViewText extends TabView {

    public TabViewPagerItem mTabViewPagerItem;

    private TextView mTextView;

    public TabViewText(Context context) {
        this(context, null);
    }

    public TabViewText(Context context, AttributeSet attr) {
        super(context, attr);
        mTextView = (TextView) findViewById(R.id.textView);
        this.setGravity(Gravity.CENTER);
        // mTabViewPagerItem has not been assigned yet, so this call only applies the background
        // and leaves the text empty until setItemContent receives an item.
        setItemContent(mTabViewPagerItem);
        mTextView.setTextColor(ResourceUtils.getColorStateList(R.color.tab_title));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tab_viewpager_spec;
    }

    @Override
    public void setContentView(TabViewPagerItem item) {
        this.setBackgroundResource(R.drawable.tab_widget_background);
        mTabViewPagerItem = item;
        if (mTabViewPagerItem != null) {
            // An icon id of 0 skips the drawable call, so any icon set earlier stays in place.
            if(item.iconId!=0)
            	mTextView.setCompoundDrawablesWithIntrinsicBounds(item.iconId, 0, 0, 0);
            mTextView.setText(item.title);
        }
    }
}
