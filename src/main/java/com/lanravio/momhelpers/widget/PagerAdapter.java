package com.lanravio.momhelpers.widget;

/**
 * VerticalViewPager 的页面适配器：与 support-v4 的 PagerAdapter 相同
 * (getCount、isViewFromObject、instantiateItem、destroyItem、notifyDataSetChanged)
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {

}
