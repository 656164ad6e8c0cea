/*
 * Base for tab views. The constructor inflates the subclass layout into the view itself, and
 * setItemContent stores the item before the subclass binds it, which lets getIndex read its index.
 */
package com.seltanex.street.controls.TabViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public abstract class TabView extends LinearLayout {

    public TabViewPagerItem item;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    }

    /**
     * Called from the base constructor before subclass fields are assigned, so it must not depend
     * on them.
     */
    protected abstract int getLayoutId();

    public abstract void setContentView(TabViewPagerItem item);

    public void setItemContent(TabViewPagerItem item) {
        this.item = item;
        setContentView(item);
    }

    public int getIndex() {
        return item.index;
    }

}
