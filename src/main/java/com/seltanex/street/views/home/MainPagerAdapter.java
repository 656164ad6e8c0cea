/*
 * Supplies the fragments for the home pager and takes the page count and titles from the bottom
 * menu, so pages line up with its tabs. Without a menu there are no pages and every title is
 * empty.
 */
package com.seltanex.street.views.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.seltanex.street.BigCircle.UIForHomeShow.BigCircleMainFragment;
import com.seltanex.street.me.MyInfoMainFragment;

/**
 * 主界面ViewPager适配器
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private HomeBottomMenu mMenu;
    public MainPagerAdapter(FragmentManager fm, HomeBottomMenu menu) {
        super(fm);

        mMenu = menu;
    }

    @Override
    public int getCount() {
        return mMenu!=null?mMenu.getMenuCount():0;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 and 1 both build the circle fragment, with arguments 1 and 2. Every other
        // position, which is 2 with three tabs, gets the personal info fragment.
        switch (position){
            case 0:
                return BigCircleMainFragment.newInstance(1);
            case 1:
                return BigCircleMainFragment.newInstance(2);
            default:
                return MyInfoMainFragment.newInstance();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mMenu!=null?mMenu.getMenuStr(position):"";
    }
}
