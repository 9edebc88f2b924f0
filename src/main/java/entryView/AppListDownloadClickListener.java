/*
 * Click handler for an app download prompt: it closes the dialog and, when an app is attached,
 * starts XgService with an intent carrying the app's file name, URL, ids and name.
 */
package entryView;

import android.content.Intent;
import android.view.View;

import model.AppIcon;
import service.XgService;

final class AppListDownloadClickListener implements android.view.View.OnClickListener {
	final AppIcon appIcon;
	final AppListActivity activity;

	AppListDownloadClickListener(AppListActivity activity, AppIcon item) {
		this.activity = activity;
		appIcon = item;
	}

	@Override
	public final void onClick(View view) {
		activity.dismissLoadingDialog();
		// With no app attached the dialog still closes, but no service is started.
		if (appIcon != null) {
			Intent intent = new Intent(activity.getBaseContext(),
					XgService.class);
			intent.putExtra("KEY_DOWNLOAD_APPS", true);
			intent.putExtra("FILE_NAME",
					new StringBuilder(String.valueOf(appIcon.pkg)).append(
							appIcon.fileSuffix).toString());
			intent.putExtra("APP_URL", appIcon.url);
			// The same id is sent twice: cast to int as the notification id, and unchanged as the
			// app id.
			intent.putExtra("NOTI_ID", (int) appIcon.id);
			intent.putExtra("APP_ID", appIcon.id);
			intent.putExtra("APP_NAME", appIcon.name);
			activity.startService(intent);
		}
	}
}
