/*
 * Click handler that hides the soft keyboard and then moves input focus to the activity's contact
 * field.
 */
package entryView;

import android.view.View;

final class FeedBackFocusListener implements View.OnClickListener {
	final FeedBackActivity activity;

	FeedBackFocusListener(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.hideKeyboard();
		activity.contactInput.requestFocus();
	}
}
