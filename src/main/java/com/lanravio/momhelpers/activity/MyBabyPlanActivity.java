/*
 * Shows the baby plan screen: a ViewPager holding a notes page and a planning advice page, with a
 * TabPageIndicator drawing their titles as tabs.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.lanravio.framework.activity.ActionBarActivity;
import com.lanravio.framework.fragment.BaseFragment;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.adapter.FragmentTabRowAdapter;
import com.lanravio.momhelpers.fragment.BabyPlanIntroduceFragment;
import com.lanravio.momhelpers.fragment.BabyPlanNotesFragment;
import com.lanravio.momhelpers.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的宝宝计划tab页，里面包含笔记(BabyPlanNotesFragment)和规划建议(BabyPlanIntroduceFragment)
 */
public class MyBabyPlanActivity extends ActionBarActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**主题是针对activity_my_baby_plan.xml文件里的布局生效**/
		setTheme(R.style.BabyPlanTheme);
		setContentView(R.layout.activity_my_baby_plan);
		setTitle(R.string.tab_babyplan_main_title);

		// The order of this list sets the page order. TITLE gives the titles in the same order,
		// notes then introduction, so each tab names its own page.
		List<BaseFragment> fragmentlists = new ArrayList<BaseFragment>();

		BabyPlanNotesFragment fragment1 = BabyPlanNotesFragment.newInstance();
		BabyPlanIntroduceFragment fragment2 = BabyPlanIntroduceFragment.newInstance();

		fragmentlists.add(fragment1);
		fragmentlists.add(fragment2);

		String[] TITLE = {getString(R.string.tab_babyplan_notes),getString(R.string.tab_babyplan_introuduce)};
		FragmentTabRowAdapter adapter = new FragmentTabRowAdapter(getSupportFragmentManager(),
																  fragmentlists, TITLE);

		ViewPager pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter);

		// The indicator is linked only after the pager has its adapter.
		TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(pager);

	}

	/**
	 * Starts the screen without extras; both fragments are built new in onCreate.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, MyBabyPlanActivity.class);
		context.startActivity(intent);
	}

}
