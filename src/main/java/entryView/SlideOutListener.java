/*
 * Listener for the bar's exit animation; only the end matters, and start and repeat do nothing.
 */
package entryView;

import android.view.View;
import android.view.animation.Animation;

/**
 * Bottom bar slide-out: the bar is hidden when the animation ends.
 */
final class SlideOutListener implements Animation.AnimationListener {
	private final MainActivity activity;

	SlideOutListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Hiding at the end, not the start, keeps the bar drawn while it slides away; GONE also
		// frees its layout space.
		activity.bottomLayout.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
