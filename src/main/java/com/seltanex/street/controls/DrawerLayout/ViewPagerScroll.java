/*
 * A ViewPager whose swiping can be switched off, either on every page or only while one page is
 * shown, by refusing touch events before the pager can start a drag.
 */
package com.seltanex.street.controls.DrawerLayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerScroll extends ViewPager {


    /**
     * Page index on which swiping is refused; the default of -2 refuses it on every page, so the
     * pager cannot be swiped until setBanScroll gets another value.
     */
    private int banScroll = -2;

    public ViewPagerScroll(Context context) {
        this(context, null);
    }

    public ViewPagerScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (banScroll == getCurrentItem() || banScroll == -2)
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (banScroll == getCurrentItem() || banScroll == -2)
            return false;
        return super.onTouchEvent(ev);
    }

    public void setBanScroll(int banScroll) {
        this.banScroll = banScroll;
    }
}
