/*
 * Receives the SDK logout result: failure only shows a toast, while success shows a toast, sets
 * the stored login preferences empty and closes the settings screen.
 */
package entryView;

import android.widget.Toast;

import com.alibaba.sdk.android.login.callback.LogoutCallback;

import common.PreferenceHelper;

final class SettingLogoutCallback implements LogoutCallback {
	final SettingActivity activity;

	SettingLogoutCallback(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(int code, String message) {
		Toast.makeText(activity, "\u9000\u51FA\u5931\u8D25", Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onSuccess() {
		Toast.makeText(activity, "\u5DF2\u9000\u51FA\u767B\u5F55", Toast.LENGTH_SHORT).show();
		// All three keys are set empty before finish, so none of the stored image URL, nickname or
		// login flag outlive the logout.
		PreferenceHelper.setEmptyToKeyValue(activity, "tb_authorize_image_url");
		PreferenceHelper.setEmptyToKeyValue(activity, "tb_authorize_user_nick");
		PreferenceHelper.setEmptyToKeyValue(activity, "tb_login_success");
		activity.finish();
	}
}
