/*
 * ViewPager that loops through its pages using LoopPagerAdapter and exposes only real positions to
 * callers. It keeps its own page listener on the base pager and holds outside listeners in a
 * separate list. Every callback those listeners get is translated from virtual to real positions.
 * When the pager settles on one of the two padding pages, it jumps without animation to the
 * matching real page.
 */
package app.ui.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 1.get around off bound of ViewPager, not sensitively
 * 2.setCurrentItem called directly, not off bound
 */
public class LoopViewPager extends ViewPager
{
	public LoopPagerAdapter adapter;
	/**
	 * Outside listeners; the add, remove and clear overrides work only on this list, never on the
	 * base pager's.
	 */
	public List<OnPageChangeListener> listeners;

	/**
	 * The one listener registered on the base pager; it performs the edge jumps and passes events
	 * on to listeners.
	 */
	public OnPageChangeListener pageListener = new OnPageChangeListener()
	{
		public float lastOffset = -1;
		public float lastPosition = -1;

		@Override
		public void onPageScrollStateChanged(int state) {
			if (adapter != null) {
				int position = LoopViewPager.super.getCurrentItem();
				int real = adapter.toRealPosition(position);

				// With 3 pages, settling at virtual 4 gives real 0, and setCurrentItem(0, false)
				// moves to virtual 1, which shows the same page.
				if (state == ViewPager.SCROLL_STATE_IDLE
						&& (position == 0 || position == adapter.getCount() - 1)) {
					setCurrentItem(real, false);
				}
			}

			if (listeners != null) {
				for (int i = 0; i < listeners.size(); i++) {
					OnPageChangeListener listener = listeners.get(i);
					if (listener != null) {
						listener.onPageScrollStateChanged(state);
					}
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (adapter != null) {
				int realPosition = adapter.toRealPosition(position);

				// Also jumps when this callback and the previous one both report offset 0 on a
				// padding page.
				if (positionOffset == 0 && lastOffset == 0
						&& (position == 0 || position == adapter.getCount() - 1)) {
					setCurrentItem(realPosition, false);
				}
				lastOffset = positionOffset;

				if (listeners != null) {
					for (int i = 0; i < listeners.size(); i++) {
						OnPageChangeListener listener = listeners.get(i);
						if (listener != null) {
							// Offsets on the last real page are not passed on. Past halfway,
							// listeners see page 0 at offset 0; otherwise they see the last page
							// at offset 0.
							if (realPosition != adapter.getRealCount() - 1) {
								listener.onPageScrolled(realPosition,
										positionOffset, positionOffsetPixels);
							} else {
								if (positionOffset > .5) {
									listener.onPageScrolled(0, 0, 0);
								} else {
									listener.onPageScrolled(realPosition, 0, 0);
								}
							}
						}
					}
				}
			}
		}

		@Override
		public void onPageSelected(int position) {
			int realPosition = adapter.toRealPosition(position);
			// Listeners hear a selection only when the real position changes, so landing on a
			// padding page and jumping to its twin reports once.
			if (lastPosition != realPosition) {
				lastPosition = realPosition;
				if (listeners != null) {
					for (int i = 0; i < listeners.size(); i++) {
						OnPageChangeListener listener = listeners.get(i);
						if (listener != null) {
							listener.onPageSelected(realPosition);
						}
					}
				}
			}
		}

	};

	public LoopViewPager(Context context) {
		this(context, null);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerOwnListener();
	}

	public final void registerOwnListener() {
		// Removing first keeps the listener from being added twice; super is used because the
		// overridden add and remove only touch the listeners list.
		if (null != pageListener) {
			super.removeOnPageChangeListener(pageListener);
		}
		super.addOnPageChangeListener(pageListener);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		// The wrapper is kept here and returned by getAdapter. The pager starts on real page 0,
		// which is virtual 1 when there are two or more pages.
		this.adapter = adapter == null ? null : new LoopPagerAdapter(adapter);
		super.setAdapter(this.adapter);
		if (this.adapter != null) {
			setCurrentItem(0, false);
		}
	}

	@Override
	public PagerAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void addOnPageChangeListener(OnPageChangeListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<OnPageChangeListener>();
		}
		listeners.add(listener);
	}

	@Override
	public void clearOnPageChangeListeners() {
		if (null != listeners)
			listeners.clear();
	}

	@Override
	public void removeOnPageChangeListener(OnPageChangeListener listener) {
		if (null != listeners) {
			listeners.remove(listener);
		}
	}

	@Override
	public void setCurrentItem(int position) {
		setCurrentItem(position, true);
	}

	@Override
	public void setCurrentItem(int position, boolean smoothScroll) {
		// Callers pass real positions; an adapter must be set first, since the mapping goes
		// through it.
		position = adapter.toVirtualPosition(position);
		super.setCurrentItem(position, smoothScroll);
	}


	@Override
	public int getCurrentItem() {
		// Maps back to real, e.g. virtual 1 and virtual 4 with 3 pages both read as 0.
		return adapter.toRealPosition(super.getCurrentItem());
	}
}
