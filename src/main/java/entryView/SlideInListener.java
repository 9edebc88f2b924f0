/*
 * Listener for the bar's entry animation; only the start matters, and end and repeat do nothing.
 */
package entryView;

import android.view.View;
import android.view.animation.Animation;

/**
 * Bottom bar slide-in: the bar is shown when the animation starts.
 */
final class SlideInListener implements Animation.AnimationListener {
	private final MainActivity activity;

	SlideInListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// A GONE view draws nothing, so the bar is made visible at the start for the slide to be
		// seen.
		activity.bottomLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
