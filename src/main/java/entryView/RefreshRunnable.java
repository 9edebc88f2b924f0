/*
 * When run, calls MainActivity's openPushCategory.
 */
package entryView;

final class RefreshRunnable implements Runnable {

	private final MainActivity	activity;

	RefreshRunnable(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.openPushCategory();
	}
}
