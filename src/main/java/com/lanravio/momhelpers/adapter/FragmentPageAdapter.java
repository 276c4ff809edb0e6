/*
 * Serves a fixed list of BaseFragment pages to a ViewPager through FragmentPagerAdapter. The page
 * count comes from the list and the titles come from a parallel array.
 */
package com.lanravio.momhelpers.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanravio.framework.fragment.BaseFragment;

import java.util.List;

public class FragmentPageAdapter extends FragmentPagerAdapter {

	private List<BaseFragment> fragmentlists;
	private String[] title;

	public FragmentPageAdapter(FragmentManager fm, List<BaseFragment> flist, String[] title) {
		super(fm);
		this.fragmentlists = flist;
		this.title = title;
	}

	@Override
	public int getCount() {
		return fragmentlists.size();
	}

	@Override
	public Fragment getItem(int index) {
		return fragmentlists.get(index);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles wrap around: with three titles, position 4 shows title[1]. An empty array makes
		// the modulo throw ArithmeticException.
		return this.title[position % title.length];
	}

}
