package entryView;

import android.view.View;

import manage.ActivityStack;

final class SettingCloseClickListener implements android.view.View.OnClickListener {
	final SettingActivity activity;

	SettingCloseClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Close always dismisses both dialogs. All activities on the stack are finished only when
		// forceUpdate is set.
		if (activity.downloadDialog != null && activity.downloadDialog.isShowing())
			activity.downloadDialog.dismiss();
		activity.dismissConfirmDialog();
		if (activity.forceUpdate) {
			ActivityStack.getInstance();
			ActivityStack.finishAll();
		}
	}
}
