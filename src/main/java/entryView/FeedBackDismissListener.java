package entryView;

import android.view.View;

final class FeedBackDismissListener implements View.OnClickListener {
	final FeedBackActivity activity;

	FeedBackDismissListener(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The click only hides the soft keyboard; nothing else changes.
		activity.hideKeyboard();
	}
}
