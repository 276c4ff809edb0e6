/*
 * Hosts the main pages in a ViewPager with a row of tabs below it. Tab views are inflated from the
 * adapter's titles and carry their index as a tag. A tab click moves the pager, and onPageSelected
 * marks the matching tab as selected, so the pager and the tabs share one position. Users who have
 * not yet chosen a mom state are sent to that screen first.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.framework.activity.BaseActivity;
import com.lanravio.framework.fragment.BaseFragment;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.adapter.FragmentTabRowAdapter;
import com.lanravio.momhelpers.fragment.ProblemListFragment;
import com.lanravio.momhelpers.fragment.SquareFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部标签切换应用的各个首页
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ViewPager mPager;
	private ViewGroup mTabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Here the main screen closes at once and returns before any layout is set, so no later
		// field gets initialized.
		if (!User.get().isMomStateChoosed()) {
			ChooseMomStateActivity.launch(this);
			finish();
			return;
		}
		setContentView(R.layout.activity_main);
		mPager = (ViewPager) findViewById(R.id.main_pager);
		mTabs = (ViewGroup) findViewById(R.id.main_tabs);

		List<BaseFragment> pages = new ArrayList<BaseFragment>();
		pages.add(new SquareFragment());
		pages.add(ProblemListFragment.newInstance(true));
		pages.add(new com.lanravio.momhelpers.fragment.MyHomeFragment());
		// The tabs take their titles from the adapter, so this array must match the pages in order
		// and in length.
		String[] titles = getResources().getStringArray(R.array.main_tabs);
		FragmentTabRowAdapter adapter = new FragmentTabRowAdapter(getSupportFragmentManager(), pages, titles);
		mPager.setAdapter(adapter);
		// The limit counts pages on each side, so the size of the list keeps every page alive and
		// none is rebuilt while switching tabs.
		mPager.setOffscreenPageLimit(pages.size());
		mPager.setOnPageChangeListener(this);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_main_tab, mTabs, false);
			tab.setText(adapter.getPageTitle(i));
			// The index is stored as an Integer tag, which onClick turns back into a pager
			// position.
			tab.setTag(i);
			tab.setOnClickListener(this);
			mTabs.addView(tab);
		}
		// Setting an adapter does not report the first page as selected, so the first tab is
		// marked by hand.
		onPageSelected(0);
	}

	@Override
	public void onClick(View v) {
		// Only the tab views have this activity as their click listener, and every one of them
		// carries an Integer tag.
		mPager.setCurrentItem((Integer) v.getTag());
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			// This relies on the tabs being added in page order, so child i is page i.
			mTabs.getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		// CLEAR_TOP removes any screens above an existing main screen when it is brought back.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
}
