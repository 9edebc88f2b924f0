package entryView;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;

final class SplashAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
	final SplashActivity activity;

	SplashAnimatorListener(SplashActivity splashactivity) {
		activity = splashactivity;
	}

	@Override
	@TargetApi(11)
	public final void onAnimationUpdate(ValueAnimator valueanimator) {
		// Parsing toString needs an integer animated value. A value like "12.5" would throw.
		int i = Integer.parseInt(valueanimator.getAnimatedValue().toString());
		activity.donutProgress.setProgress(i);
		// Only exactly 100 enters main.
		if (i == 100)
			activity.launchMainActivity();
	}
}
