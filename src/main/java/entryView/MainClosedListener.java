/*
 * Sliding-menu close callback for the main activity; closing the menu does nothing here.
 */
package entryView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

final class MainClosedListener implements SlidingMenu.OnClosedListener {
	final MainActivity activity;

	MainClosedListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClosed() {
		/** do nothing */
	}
}
