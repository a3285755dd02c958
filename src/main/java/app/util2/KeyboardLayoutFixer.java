/*
 * Watches layout passes on an activity's content child and shrinks that child's height to the
 * visible window frame when part of the window is covered, then restores the full root height once
 * nothing is covered. keyboardHeight holds the height applied while shrunk (zero otherwise), and
 * lastChangeTime holds when the height was last restored; adjustLayout reads both to decide what
 * to do.
 */
package app.util2;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Resizes the activity's content view to the visible window area when the soft keyboard opens or closes.
 */
public class KeyboardLayoutFixer {
	public int keyboardHeight;
	public FrameLayout.LayoutParams contentParams;
	public View contentView;
	public long lastChangeTime;

	public KeyboardLayoutFixer(Activity paramActivity)
	{
		// The content view's first child is the view that gets resized.
		this.contentView = ((FrameLayout)paramActivity.findViewById(android.R.id.content)).getChildAt(0);
		this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				KeyboardLayoutFixer.this.adjustLayout();
			}
		});
		this.contentParams = ((FrameLayout.LayoutParams)this.contentView.getLayoutParams());
	}

	/**
	 * Does nothing on API levels 9 and 10; otherwise the instance stays reachable through the
	 * layout listener it registers.
	 */
	public static void install(Activity paramActivity) {
		if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1)) {
			return;
		}
		new KeyboardLayoutFixer(paramActivity);
	}

	public final int getVisibleHeight() {
		Rect rect = new Rect();
		this.contentView.getWindowVisibleDisplayFrame(rect);
		return rect.bottom - rect.top;
	}

	public final void adjustLayout() {
		final int visibleHeight = getVisibleHeight();
		int j = this.contentView.getRootView().getHeight();
		// k is the covered height: a root of 1920 and a visible frame of 1100 give 820, and zero
		// means nothing is covered.
		int k = j - visibleHeight;

		if (k == 0) {
			if (this.keyboardHeight > 0) {
				this.contentParams.height = j;
				this.keyboardHeight = 0;
				this.contentView.requestLayout();
				this.lastChangeTime = System.currentTimeMillis();
			}
			return;
		}
		// Shrinking waits 300 ms and is skipped within 600 ms of a restore; in the example above
		// the content height becomes 1100.
		if ((this.keyboardHeight == 0) && (System.currentTimeMillis() - this.lastChangeTime > 600L))
		{
			this.contentView.postDelayed(new Runnable() {
				public void run() {
					KeyboardLayoutFixer.this.contentParams.height = KeyboardLayoutFixer.this.keyboardHeight = visibleHeight;
					KeyboardLayoutFixer.this.contentView.requestLayout();
				}
			}, 300L);
		}
	}
}
