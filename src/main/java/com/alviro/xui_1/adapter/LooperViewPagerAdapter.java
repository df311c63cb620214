/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each page's key object is the view itself,
 * so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.alviro.xui_1.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** One page per view, titled from the list of titles (both lists kept by reference). */
public class LooperViewPagerAdapter extends PagerAdapter {
	private final List<View> views;
	private final List<String> titles;

	public LooperViewPagerAdapter(List<View> views, List<String> titles) {
		this.views = views;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position);
		// A view that is still attached to a parent is not added again, because adding a child
		// that already has a parent throws.
		if (v.getParent() == null) container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Missing titles give an empty title. For example, 3 views with 2 titles leaves page 2
		// untitled.
		return position < titles.size() ? titles.get(position) : "";
	}
}
