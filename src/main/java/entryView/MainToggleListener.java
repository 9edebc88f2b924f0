/*
 * Click handler that toggles the main activity's sliding menu between open and closed.
 */
package entryView;

import android.view.View;

final class MainToggleListener implements View.OnClickListener {
	final MainActivity activity;

	MainToggleListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.slidingMenu.toggle();
	}
}
