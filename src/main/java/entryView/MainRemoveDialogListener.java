/*
 * Click handler that removes the activity's managed dialog with id 1, along with its saved state.
 */
package entryView;

import android.view.View;

final class MainRemoveDialogListener implements View.OnClickListener {
	final MainActivity activity;

	MainRemoveDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.removeDialog(1);
	}
}
