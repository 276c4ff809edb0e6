/*
 * Supplies a ViewPager with fragments from a fixed list and a title for each page.
 */
package com.lanravio.momhelpers.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanravio.framework.fragment.BaseFragment;

import java.util.List;

/**
 * 带标题的页签适配器：每页一个 fragment，标题与页一一对应
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

	private String[] titles;
	private List<BaseFragment> fragmentList;

	public TabPagerAdapter(FragmentManager fm, String[] titles, List<BaseFragment> fragmentList) {
		super(fm);
		this.titles = titles;
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		// The page count follows the fragment list, not the titles.
		return fragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles wrap by modulo when there are fewer titles than pages: with three titles, page 4
		// gets titles[1]. An empty titles array throws ArithmeticException.
		return titles[position % titles.length];
	}

}
