/*
 * Supplies the brand page tabs. There is one page per title. Page 0 is the baby waterfall fragment
 * and every other page is the all-brands waterfall fragment. Each new fragment receives the brand
 * id as its "brandId" argument.
 */
package com.seltanex.street.BigCircle.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.seltanex.street.BigCircle.fragment.FragmentBrandAllWaterFall;
import com.seltanex.street.BigCircle.fragment.FragmentBrandForBabyWaterFall;

public class BrandViewPagerAdapter extends FragmentPagerAdapter {
    public long id;
    public String[] titles;

    public BrandViewPagerAdapter(long id, String[] titles, FragmentManager fm) {
        super(fm);
        this.id = id;
        this.titles = titles;
    }

    /**
     * Each call builds a new fragment and gives it a fresh Bundle holding the brand id. Only
     * position 0 differs in fragment type.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle bundle = null;
        switch (position) {
            case 0:
                fragment = new FragmentBrandForBabyWaterFall();
                bundle = new Bundle();
                bundle.putLong("brandId", id);
                fragment.setArguments(bundle);
                break;
            default:
                fragment = new FragmentBrandAllWaterFall();
                bundle = new Bundle();
                bundle.putLong("brandId", id);
                fragment.setArguments(bundle);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The titles array sets the page count. With three titles there are pages 0 to 2, and
        // pages 1 and 2 both get FragmentBrandAllWaterFall.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
