package entryView;

import android.view.View;

final class SettingSaveClickListener implements android.view.View.OnClickListener {
	final SettingActivity activity;

	SettingSaveClickListener(SettingActivity settingactivity) {
		activity = settingactivity;
	}

	/**
	 * Settings are saved before the dialog closes, so exitAfterSave sees the saved state.
	 */
	@Override
	public final void onClick(View view) {
		activity.saveSettings();
		if (activity.confirmDialog != null && activity.confirmDialog.isShowing())
			activity.confirmDialog.dismiss();
		activity.onConfirmDialogClosed();
		if (activity.needExit)
			activity.exitAfterSave();
		// This runs even after exitAfterSave.
		activity.updateSettingViews();
	}
}
