/*
 * When run, opens the brand list in MainActivity for the stored message value.
 */
package entryView;

final class StringTaskRunnable implements Runnable {

	private final MainActivity	activity;
	private final String		messageValue;

	StringTaskRunnable(MainActivity activity, String messageValue)
	{
		this.activity = activity;
		this.messageValue = messageValue;
	}

	@Override
	public final void run()
	{
		MainActivity.openBrandList(activity, messageValue);
	}
}
