/*
 * Timer task that forwards each tick to the UI thread as a SplashProgressRunnable, which uses the
 * timer held here to stop itself at 100.
 */
package entryView;

import java.util.Timer;
import java.util.TimerTask;

final class SplashProgressTask extends TimerTask {
	final SplashActivity activity;
	final Timer timer;

	SplashProgressTask(SplashActivity activity, Timer progressTimer) {
		this.activity = activity;
		timer = progressTimer;
	}

	@Override
	public final void run() {
		activity.runOnUiThread(new SplashProgressRunnable(this));
	}
}
