/*
 * Supplies the pages of a collection's pager. The page count and titles come from titles. Position
 * 0 builds the baby waterfall fragment, and every other position builds the all-items waterfall
 * fragment. Each page gets the collection id under "collectionId".
 */
package com.seltanex.street.BigCircle.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.seltanex.street.BigCircle.fragment.FragmentCollectionAllWaterFall;
import com.seltanex.street.BigCircle.fragment.FragmentCollectionForBabyWaterFall;

public class CollectionViewPagerAdapter extends FragmentPagerAdapter {
	public long id;
	public String []titles;

	public CollectionViewPagerAdapter(long id, String [] title, FragmentManager fm) {
		super(fm);
		this.id = id;
		titles = title;
	}
	@Override
	public Fragment getItem(int position) {
		// A new fragment is created on each call. Any position other than 0 falls to default.
		switch (position) {
		case 0:
			FragmentCollectionForBabyWaterFall fragment = new FragmentCollectionForBabyWaterFall();
			Bundle bundle = new Bundle();
			bundle.putLong("collectionId", id);
			fragment.setArguments(bundle);
			return fragment;
		default:
			FragmentCollectionAllWaterFall fragment2 = new FragmentCollectionAllWaterFall();
			Bundle bundle2 = new Bundle();
			bundle2.putLong("collectionId", id);
			fragment2.setArguments(bundle2);
			return fragment2;
		}
	}

	@Override
	public int getCount() {
		return titles.length;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
