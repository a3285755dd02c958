/*
 * Scroller whose scrolls all last one fixed duration, installed into a ViewPager by replacing the
 * pager's private scroller field through reflection.
 */
package app.ui.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Set a Scroller to ViewPager, then control scrolling speed.
 */
public class FixedSpeedScroller extends Scroller
{
	public int duration = 800;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	public void attachTo(ViewPager viewPager, int duration) {
		this.duration = duration;
		Field scroller;
		try {
			// If the field is missing or inaccessible, the stack trace is printed and the pager
			// keeps its own scroller, though duration is already updated.
			scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			scroller.set(viewPager, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration passed by the caller is ignored in favour of the fixed one.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
}
