/*
 * Stand-in for the sliding-menu widget library, which is not ours to have. The first child is
 * the menu, the second the main screen drawn over it; opening slides the main screen aside.
 */
package net.ting.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SlideMenu extends FrameLayout {
	private boolean mainScreenShowing = true;

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isMainScreenShowing() {
		return mainScreenShowing;
	}

	public void openMenu() {
		getChildAt(1).setTranslationX(getWidth() * 3 / 4);
		mainScreenShowing = false;
	}

	public void closeMenu() {
		getChildAt(1).setTranslationX(0);
		mainScreenShowing = true;
	}
}
