/*
 * UI-thread step of the splash countdown: adds one to the donut progress and, once it reaches 100,
 * cancels the timer and opens the main screen.
 */
package entryView;

final class SplashProgressRunnable implements Runnable {
	final SplashProgressTask task;

	SplashProgressRunnable(SplashProgressTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.activity.donutProgress.setProgress(task.activity.donutProgress
				.getProgress() + 1);
		if (task.activity.donutProgress.getProgress() == 100) {
			task.timer.cancel();
			task.activity.launchMainActivity();
		}
	}
}
