/*
 * Confirm button of the comment dialog. It records the ok event, closes the dialog, and then opens
 * the app market through MainActivity.
 */
package entryView;

import android.view.View;

import analytics.UmengAnalytics;

final class OkClickListener implements View.OnClickListener {

	private final MainActivity	activity;

	OkClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		UmengAnalytics.recordEvent(activity.getBaseContext(), "ed_comm_app_ok");
		MainActivity.dismissCommentDialog(activity);

		MainActivity.openMarket(activity);
	}
}
