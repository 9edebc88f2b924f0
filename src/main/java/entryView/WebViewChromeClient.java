/*
 * Shows a WebView's load progress on WebViewActivity's progress bar and hides the bar once loading
 * reaches 100.
 */
package entryView;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebViewChromeClient extends WebChromeClient {
	final WebViewActivity activity;

	WebViewChromeClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView webview, int newProgress) {
		super.onProgressChanged(webview, newProgress);
		if (activity.progressBar != null) {
			// Values under 100 make the bar visible again, so each new load brings it back; a null
			// bar skips everything.
			if (newProgress > 99) {
				activity.progressBar.setVisibility(View.GONE);
				return;
			}
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.progressBar.setProgress(newProgress);
		}
	}
}
