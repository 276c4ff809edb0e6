/*
 * Pages a list of BaseFragments for a ViewPager as a FragmentPagerAdapter, and implements
 * IconPagerAdapter so that a tab row can ask for one icon per page. Each ViewPager callback is
 * logged through Logger before it delegates to the superclass. Titles come from the constructor,
 * and icons come from a separate array set through setIconResId.
 */
package com.lanravio.momhelpers.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lanravio.framework.fragment.BaseFragment;
import com.lanravio.framework.utils.Logger;
import com.lanravio.momhelpers.widget.IconPagerAdapter;

import java.util.List;

public class FragmentTabRowAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

	private List<BaseFragment> fragmentlists;
	private String[] title;
	private int[] iconResId;

	public FragmentTabRowAdapter(FragmentManager fg, List<BaseFragment> flist, String[] title) {
		super(fg);
		fragmentlists = flist;
		this.title = title;
	}

	@Override
	public Fragment getItem(int position) {
		Logger.i(this, " getItem");
		return fragmentlists.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		Logger.i(this, "getPageTitle");
		// The title index wraps, so position 5 with two titles uses title[1]. The text is
		// upper-cased in the default locale.
		return title[position % title.length].toUpperCase();
	}

	@Override
	public int getCount() {
		Logger.i(this, " getCount");
		return fragmentlists.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Logger.i(this, " destroyItem");
		super.destroyItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Logger.i(this, " instantiateItem");

		Fragment object = (Fragment) super.instantiateItem(container, position);
		return object;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		Logger.i(this, " isViewFromObject");
		return super.isViewFromObject(view, object);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	public void setIconResId(int[] iconResId) {
		this.iconResId = iconResId;
	}

	@Override
	public int getIconResId(int index) {
		// Returns 0 until setIconResId is called. Unlike the titles, the index does not wrap, so
		// the array needs one entry per page.
		return iconResId != null ? iconResId[index] : 0;
	}

}
