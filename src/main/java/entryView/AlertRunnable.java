/*
 * Calls MainActivity.switchToChangXiao, but only while the activity is not finishing and still has
 * a handler.
 */
package entryView;

final class AlertRunnable implements Runnable {

	private final MainActivity	activity;

	AlertRunnable(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		if (!activity.isFinishing() && activity.handler != null)
		{
			MainActivity.switchToChangXiao(activity);
		}
	}

}
