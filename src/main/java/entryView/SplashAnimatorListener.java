/*
 * Feeds each animator frame into the splash screen's donut progress and opens the main screen when
 * the value reaches 100.
 */
package entryView;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;

final class SplashAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
	final SplashActivity activity;

	SplashAnimatorListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final void onAnimationUpdate(ValueAnimator animator) {
		// The value is parsed from its text, so it must be an integer; only an exact 100 triggers
		// the launch.
		int progress = Integer.parseInt(animator.getAnimatedValue().toString());
		activity.donutProgress.setProgress(progress);
		if (progress == 100)
			activity.launchMainActivity();
	}
}
