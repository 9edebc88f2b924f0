/*
 * Back-button click handler that first hides the soft keyboard, then runs the activity's normal
 * back navigation.
 */
package entryView;

import android.view.View;

final class FeedBackBackListener implements View.OnClickListener {
	final FeedBackActivity activity;

	FeedBackBackListener(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.hideKeyboard();
		activity.onBackPressed();
	}
}
