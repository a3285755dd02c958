/*
 * Wraps another PagerAdapter and pads it with one extra page at each end, so a pager can scroll
 * past the last page to the first and back. Virtual positions from the pager are mapped to real
 * positions before a call reaches the wrapped adapter.
 */
package app.ui.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class LoopPagerAdapter extends PagerAdapter
{
	public PagerAdapter wrapped;

	public LoopPagerAdapter(PagerAdapter adapter) {
		wrapped = adapter;
	}

	public int getRealCount() {
		return wrapped.getCount();
	}

	/**
	 * Shifts by one and wraps. With 3 real pages, virtual 0 gives (0-1)%3=-1, corrected to 2;
	 * virtual 1 gives 0; virtual 4 gives 3%3=0. An empty adapter yields 0.
	 */
	public int toRealPosition(int position) {
		int realCount = getRealCount();
		if(realCount == 0) {
			return 0;
		}
		int realPosition = (position - 1) % realCount;
		if(realPosition < 0) {
			realPosition += realCount;
		}
		return realPosition;
	}

	/**
	 * Inverse shift for two or more pages, e.g. real 0 becomes virtual 1; a single page has no
	 * padding, so it stays 0.
	 */
	public int toVirtualPosition(int position) {
		int count = getRealCount();
		return count > 1 ? position + 1 : position;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		wrapped.destroyItem(container, toRealPosition(position), object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		wrapped.finishUpdate(container);
	}

	@Override
	public int getCount() {
		// One page or none gets no padding pages, while 3 real pages give 5 virtual ones.
		return wrapped.getCount() <= 1 ? wrapped.getCount() : wrapped.getCount() + 2;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return wrapped.instantiateItem(container, toRealPosition(position));
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return wrapped.isViewFromObject(arg0,arg1);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		wrapped.setPrimaryItem(container, position, object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		wrapped.startUpdate(container);
	}
}
