/*
 * Exit button handler: it flags the NineApplication as exiting, then finishes the search screen.
 */
package entryView;

import android.view.View;

import manage.NineApplication;

final class SearchExitClickListener implements View.OnClickListener {
	final SearchActivity activity;

	SearchExitClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		((NineApplication) activity.getApplication()).setExiting(true);
		activity.finish();
	}
}
