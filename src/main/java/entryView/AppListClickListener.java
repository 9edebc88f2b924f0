/*
 * Click handler that only dismisses AppListActivity's loading dialog and touches nothing else.
 */
package entryView;

import android.view.View;

final class AppListClickListener implements android.view.View.OnClickListener {
	final AppListActivity activity;

	AppListClickListener(AppListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.dismissLoadingDialog();
	}
}
