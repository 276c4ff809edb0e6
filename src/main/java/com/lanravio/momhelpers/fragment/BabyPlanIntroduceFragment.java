/*
 * Static page that shows the plan-introduction layout without an action bar; it loads nothing and
 * handles no events.
 */
package com.lanravio.momhelpers.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanravio.framework.fragment.BaseFragment;
import com.lanravio.momhelpers.R;

/**
 * ================================================ 宝宝计划 规划建议（计划的介绍）
 */
public class BabyPlanIntroduceFragment extends BaseFragment {

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_baby_plan_introduce;
    }

    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        setActionBarSurrported(false);
    }

    /**
     * Sets no arguments, so getArguments stays null for this fragment.
     */
    public static BabyPlanIntroduceFragment newInstance() {
        return new BabyPlanIntroduceFragment();
    }
}
