/*
 * When run, opens MainActivity's message center.
 */
package entryView;

final class ReloadRunnable implements Runnable {

	private final MainActivity	activity;

	ReloadRunnable(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		MainActivity.openMessageCenter(activity);
	}
}
