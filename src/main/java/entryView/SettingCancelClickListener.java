/*
 * Cancel button of the update confirm dialog: it closes the dialog if it is showing, notifies
 * SettingActivity, and for a forced update finishes every activity through ActivityStack.
 */
package entryView;

import android.view.View;

import manage.ActivityStack;

final class SettingCancelClickListener implements android.view.View.OnClickListener {
	final SettingActivity activity;

	SettingCancelClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.confirmDialog != null && activity.confirmDialog.isShowing())
			activity.confirmDialog.dismiss();
		// This runs even when the dialog was null or already hidden.
		activity.onConfirmDialogClosed();
		if (activity.forceUpdate) {
			ActivityStack.getInstance();
			ActivityStack.finishAll();
		}
	}
}
