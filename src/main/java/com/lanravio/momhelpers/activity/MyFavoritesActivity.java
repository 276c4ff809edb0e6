/*
 * Shows the user's favorites as three swipeable pages for questions, articles and posts, with a
 * RadioGroup as the tab bar. Checking a button moves the pager, and swiping the pager checks the
 * matching button; buttonIds sets the index order both sides share. The user id passed to luanch
 * reaches all three fragments through one arguments Bundle.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.lanravio.framework.activity.ActionBarActivity;
import com.lanravio.framework.fragment.BaseFragment;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.fragment.MyFavoriteArticlesFragment;
import com.lanravio.momhelpers.fragment.MyFavoritePostsFragment;
import com.lanravio.momhelpers.fragment.MyFavoriteQuestionsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我收藏的
 */
public class MyFavoritesActivity extends ActionBarActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	
	private RadioGroup favoriteGroup;
	
	private ViewPager pager;
	
	/**
	 * Index i holds the radio button for page i (problem 0, knowledge 1, post 2), so this order
	 * must match the order of fragmentList.
	 */
	private int[] buttonIds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.BabyPlanTheme);
		setContentView(R.layout.activity_my_favorites);
		
		buttonIds = new int[] {R.id.problem, R.id.knowledge, R.id.post};
		//设置标题
		setTitle(R.string.tab_favorites_main);
		
		//获取viewpager对象
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setOnPageChangeListener(this);
		
		//找到单选按钮控件监听事件是radiogroup，只能是radiogroup的事件
		favoriteGroup = (RadioGroup)findViewById(R.id.my_favorite_radio_group);
		favoriteGroup.setOnCheckedChangeListener(this);
		
		//默认设置选中“提问”
		favoriteGroup.check(R.id.problem);
		
		/**从其他页面点进来的，需要获取用户id进行查询**/
		String userId = getIntent().getStringExtra("user_id");
		
		//创建fragment列表来填充viewpager
		List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
		//获取三个页面fragment
		MyFavoriteQuestionsFragment fragment1 = MyFavoriteQuestionsFragment.newInstance();
		MyFavoriteArticlesFragment fragment2 = MyFavoriteArticlesFragment.newInstance();
		MyFavoritePostsFragment fragment3 = MyFavoritePostsFragment.newInstance();
		
		// The same Bundle instance goes to all three fragments, so each reads the same "user_id".
		// It is null when the activity was started without that extra.
		final Bundle bundle = new Bundle();
		bundle.putString("user_id", userId);
		fragment1.setArguments(bundle);
		fragment2.setArguments(bundle);
		fragment3.setArguments(bundle);
		
		fragmentList.add(fragment1);
		fragmentList.add(fragment2);
		fragmentList.add(fragment3);
		
		// Serves the prebuilt fragments by position, so the pager has exactly three pages.
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(this.getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragmentList.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				return fragmentList.get(position);
			}
		};
		pager.setAdapter(adapter);
	}
	
	/**
	 * Puts the id of the user whose favorites should load into the intent under "user_id".
	 */
	public static void luanch(Activity context, String userId){
		Intent intent = new Intent(context, MyFavoritesActivity.class);
		intent.putExtra("user_id", userId);
		context.startActivity(intent);
	}

	/**
	 * For example, checking R.id.post gives index 2, so the pager shows the posts page. An id that
	 * is not in buttonIds leaves the pager where it is.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int pos = indexOfArr(buttonIds, checkedId);
		//只有选中的是页签按钮时才切换页面
		if(pos!=-1){
			pager.setCurrentItem(pos);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	/**
	 * Checking a button here fires onCheckedChanged, which only asks the pager for the page it is
	 * already on.
	 */
	@Override
	public void onPageSelected(int position) {
	//当手指滑动的时候，同时设置radiogroup选中对应的button
		favoriteGroup.check(buttonIds[position]);
	}
	
	/**
	 * Linear search that returns the first index holding value, or -1 if it is absent. For
	 * example, searching buttonIds for R.id.knowledge returns 1.
	 */
	int indexOfArr(int[] arr, int value) {
		int i;
		for (i = 0; i < arr.length; i ++) {
			if (arr[i] == value)
				return i;
		}
		return -1;
	}
	
}
