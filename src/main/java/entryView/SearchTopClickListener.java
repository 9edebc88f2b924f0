package entryView;

import android.view.View;

/**
 * Back-to-top button: jumps the result list to its first row, then hides the button.
 */
final class SearchTopClickListener implements View.OnClickListener {
	final SearchActivity activity;

	SearchTopClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.listView.setSelection(0);
		activity.topIcon.setVisibility(View.GONE);
	}
}
