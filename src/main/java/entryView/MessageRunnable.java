/*
 * Holds a url and, when run, opens it as a push link through MainActivity.
 */
package entryView;

final class MessageRunnable implements Runnable {

	private final MainActivity	activity;
	private final String		finalUrl;

	MessageRunnable(MainActivity activity, String finalUrl)
	{
		this.activity = activity;
		this.finalUrl = finalUrl;
	}

	@Override
	public final void run()
	{
		activity.openPushLink(finalUrl);
	}
}
