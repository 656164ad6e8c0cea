/*
 * Supplies the personal pager with a single page, a BigCircleMainFragment for the given user in
 * mode 4, and takes page titles from the names array.
 */
package com.seltanex.street.BigCircle.UIForPersonal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.seltanex.street.BigCircle.UIForHomeShow.BigCircleMainFragment;

public class PersonalViewPagerAdapter extends FragmentPagerAdapter {
    public BigCircleMainFragment fragment;

    public long    userId;
    public String[] titles;

    public PersonalViewPagerAdapter(long id, String[] names, FragmentManager fm) {
        super(fm);

        userId = id;
        titles = names;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment and stores it, so the field holds the most recently
        // created page, which toolbarClick scrolls.
        fragment = BigCircleMainFragment.newInstance(userId, 4);
        return fragment;
    }

    @Override
    public int getCount() {
        // Only position 0 is ever requested, so only titles[0] is read.
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position indexes the names array directly; a position past its end would throw.
        return titles[position];
    }
}
