/*
 * A NetworkFragment subclass whose only override reports 0 as its content view id; it adds no
 * views, requests or state.
 */
package com.lanravio.momhelpers.fragment;

/**
 * =================================================================================
 * 漫画科普 封面
 * =================================================================================
 */
public class CartoonCoverFragment extends NetworkFragment {

    @Override
    protected int getContentViewId() {
        return 0;
    }

}
