/*
 * When AppManager is enabled, starts XgService with the KEY_ACT_FINISH extra set to true, using
 * the application context. Otherwise it does nothing.
 */
package entryView;

import android.content.Intent;

import manage.AppManager;
import service.XgService;

final class StartServiceRunnable implements Runnable {

	private final MainActivity	activity;

	StartServiceRunnable(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		if (AppManager.enabled)
		{
			Intent intent = new Intent();
			intent.putExtra("KEY_ACT_FINISH", true);
			intent.setClass(activity.getApplicationContext(), XgService.class);
			activity.startService(intent);
		}
	}
}
