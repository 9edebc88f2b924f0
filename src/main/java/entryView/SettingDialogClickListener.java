/*
 * Click handler for the logout confirmation dialog, dispatched on the clicked view's id.
 */
package entryView;

import android.view.View;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.xg.jm.R;

final class SettingDialogClickListener implements android.view.View.OnClickListener {
	final SettingActivity activity;

	SettingDialogClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		// Clicks from any other view are ignored.
		default:
			return;

		// The right button closes the dialog and logs out through the SDK's LoginService; the
		// outcome arrives on the activity's logoutCallback.
		case R.id.dlg_editor_commit_right:
			activity.dismissLoadingDialog();
			AlibabaSDK.getService(LoginService.class)
					.logout(activity, activity.logoutCallback);
			return;

		// The left button only closes the dialog.
		case R.id.dlg_editor_commit_left:
			activity.dismissLoadingDialog();
			return;
		}
	}
}
