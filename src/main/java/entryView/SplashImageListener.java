package entryView;

import android.graphics.Bitmap;
import android.view.View;

final class SplashImageListener implements com.b.a.b.f.a_2 {
	final SplashActivity activity;

	SplashImageListener(SplashActivity splashactivity) {
		activity = splashactivity;
	}

	@Override
	public final void a() {
		// Remaining splash time; for example, 3000 minus 1200 elapsed gives 1800 ms. A negative
		// result is already due.
		long l = activity.splashDuration - (System.currentTimeMillis() - activity.startTime);
		activity.handler.sendEmptyMessageDelayed(63, l);
	}

	@Override
	public final void a(String s, View view, Bitmap bitmap) {
		// Once the bitmap arrives the pending 63 is removed, so the ad countdown replaces it.
		activity.handler.removeMessages(63);
		activity.hideDefaultSplash();
		activity.adImageView.setImageBitmap(bitmap);
		activity.adImageView.setOnClickListener(activity);
		activity.startCountdown();
	}

	@Override
	public final void b() {
		activity.enterMain();
	}

	@Override
	public final void c() {
		activity.enterMain();
	}
}
