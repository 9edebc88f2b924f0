package entryView;

import android.view.View;

final class FeedBackDismissListener implements View.OnClickListener {
	final FeedBackActivity activity;

	FeedBackDismissListener(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The click hides the soft keyboard and closes the failure dialog.
		activity.hideKeyboard();
	}
}
