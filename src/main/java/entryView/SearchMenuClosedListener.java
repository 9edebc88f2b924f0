/*
 * Closed callback for the search screen's sliding menu; closing the menu triggers no action.
 */
package entryView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

final class SearchMenuClosedListener implements SlidingMenu.OnClosedListener {
	final SearchActivity activity;

	SearchMenuClosedListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClosed() {
	}
}
