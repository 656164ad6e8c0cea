/*
 * Pager adapter serving three login guide pages; each is a new LoginGuideFragment given its index
 * and a flag that is true only for index 2.
 */
package com.seltanex.street.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.seltanex.street.views.LoginGuideFragment;

public class LoginGuideAdapter extends FragmentPagerAdapter {

	public LoginGuideAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		return LoginGuideFragment.newInstance(index, index == getCount() - 1);
	}

	@Override
	public int getCount() {
		return 3;
	}
}
