package com.lanravio.momhelpers.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanravio.framework.activity.BaseActivity;
import com.lanravio.framework.fragment.BaseFragment;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.adapter.TabPagerAdapter;
import com.lanravio.momhelpers.widget.ColumnTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * Square tab holding two child pages, a topic channel and a recommend list, in a ViewPager driven
 * by a column tab strip.
 */
public class SquareFragment extends NetworkFragment{
	private ViewPager pager;
	private List<BaseFragment> fragmentList;
	
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_square;
	}

	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
		setActionBarSurrported(false);
	}
	
	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		
		// Titles pair with fragmentList by index, so their order must match the add order below.
		String[] titles=new String[]{"话题","推荐"};	
		// Requires the host activity to be a BaseActivity, or this cast throws.
		int mScreenWitdh=((BaseActivity)getActivity()).getScreenWidth();//获取屏幕宽度 
		BaseFragment fragment1 = TopicChannelFragment.newInstance();
		BaseFragment fragment2 = RecommendFragment.newInstance();
		
		fragmentList = new ArrayList<BaseFragment>();
		fragmentList.add(fragment1);
		fragmentList.add(fragment2);	    
		pager = (ViewPager) contentView.findViewById(R.id.square_viewpager);
	    // Uses the child fragment manager because the pages are nested inside this fragment.
	    TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(),titles,fragmentList);
	    pager.setAdapter(adapter);
	    ColumnTabView tabView = (ColumnTabView) contentView.findViewById(R.id.id_tab);
	    tabView.setParam(mScreenWitdh, titles, pager);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// fragmentList stays null until onInflateView has run.
		if(fragmentList != null){
			for(Fragment f:fragmentList){
				try{
					// Children are resumed by hand each time this fragment resumes, and one
					// throwing does not stop the rest.
					f.onResume();
				}catch(Exception e){ // a failing child fragment is ignored
				}
			}
		}
	}
}
