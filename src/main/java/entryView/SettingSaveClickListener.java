package entryView;

import android.view.View;

final class SettingSaveClickListener implements android.view.View.OnClickListener {
	final SettingActivity activity;

	SettingSaveClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * The update notification is cancelled before the dialog closes; a forced update also shows the download dialog.
	 */
	@Override
	public final void onClick(View view) {
		activity.cancelUpdateNotification();
		if (activity.confirmDialog != null && activity.confirmDialog.isShowing())
			activity.confirmDialog.dismiss();
		activity.onConfirmDialogClosed();
		if (activity.forceUpdate)
			activity.showDownloadDialog();
		// The download starts for both kinds of update.
		activity.startDownloadService();
	}
}
