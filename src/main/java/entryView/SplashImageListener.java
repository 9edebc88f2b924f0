/*
 * Drives the splash ad image load: when loading starts it schedules message 63 for the end of the
 * splash time, success cancels that message and shows the image with its progress, and failure or
 * cancellation opens the main screen at once.
 */
package entryView;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class SplashImageListener implements ImageLoadingListener {
	final SplashActivity activity;

	SplashImageListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
		// Remaining time is splashDuration minus the time since startTime; for example, 3000 ms
		// with 1200 elapsed schedules 63 after 1800 ms, and a negative result is sent without
		// delay.
		long remaining = activity.splashDuration - (System.currentTimeMillis() - activity.startTime);
		activity.handler.sendEmptyMessageDelayed(63, remaining);
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		// Removing 63 first stops the pending message from arriving after the image is shown.
		activity.handler.removeMessages(63);
		SplashActivity.showAdImage(activity);
		activity.splashImage.setImageBitmap(bitmap);
		activity.splashImage.setOnClickListener(activity);
		SplashActivity.startProgress(activity);
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		activity.launchMainActivity();
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
		activity.launchMainActivity();
	}
}
