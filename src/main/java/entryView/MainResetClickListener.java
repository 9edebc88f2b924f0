/*
 * Accepts an update: cancels the update notification, then closes and clears the update dialog. It
 * shows the download dialog only for a forced update, and always starts the download service last.
 */
package entryView;

import android.view.View;

final class MainResetClickListener implements View.OnClickListener {

	private final MainActivity	activity;

	MainResetClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		MainActivity.cancelUpdateNotification(activity);

		if (activity.updateDialog != null && activity.updateDialog.isShowing())
		{
			activity.updateDialog.dismiss();
		}

		MainActivity.clearUpdateDialog(activity);

		if (activity.forceUpdate)
		{
			MainActivity.showDownloadDialog(activity);
		}

		MainActivity.startDownloadService(activity);
	}
}
