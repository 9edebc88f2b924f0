/*
 * Cancel button of the comment dialog. The dialog is closed through MainActivity before the cancel
 * event is recorded, so it is already gone when analytics runs.
 */
package entryView;

import android.view.View;

import analytics.UmengAnalytics;

final class CancelClickListener implements View.OnClickListener {

	private final MainActivity	activity;

	CancelClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		MainActivity.dismissCommentDialog(activity);
		UmengAnalytics.recordEvent(activity.getBaseContext(), "ed_comm_app_cancel");
	}
}
