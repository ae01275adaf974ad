/*
 * Pages a ViewPager through a fixed list of views that are built in advance. Each page object is
 * the view itself: it is added to the container on instantiate and removed on destroy.
 */
package com.nj.xj.cloudsampling.buziLogic.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class TabAdapter extends PagerAdapter {

	private List<View> list;

	public TabAdapter(List<View> list) {
		super();
		this.list = list;
	}

	@Override
	public int getCount() {

		if (list != null && list.size() > 0) {
			return list.size();
		}
		return 0;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(list.get(position));

		return list.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager drop and re-create every page on notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check works because instantiateItem returns the view itself as the key.
		return view == object;
	}

}
