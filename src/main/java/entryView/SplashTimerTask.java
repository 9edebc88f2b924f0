/*
 * Timer task that opens the main screen when it fires, unless ad data is present by then.
 */
package entryView;

import java.util.TimerTask;

final class SplashTimerTask extends TimerTask {
	final SplashActivity activity;

	SplashTimerTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.adData == null)
			activity.launchMainActivity();
	}
}
