package com.seltanex.street.BigCircle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.seltanex.street.BigCircle.fragment.DetailFragment;
import com.seltanex.street.BigCircle.helper.BigCircleDetailHelper;

/**
 * One DetailFragment page per item of BigCircleDetailHelper's shared list. Pages left behind are
 * destroyed, so each DetailFragment's EventBus registration ends with it.
 */
public class BigCircleDetailAdapter extends FragmentStatePagerAdapter {

    public BigCircleDetailAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return DetailFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return BigCircleDetailHelper.getInstance().getDataSize();
    }
}
