package entryView;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page-load progress on the ad screen's bar, if that bar exists.
 */
final class AdWebChromeClient extends WebChromeClient {
	final ADWebViewActivity activity;

	AdWebChromeClient(ADWebViewActivity adwebviewactivity) {
		activity = adwebviewactivity;
	}

	@Override
	public final void onProgressChanged(WebView webview, int i) {
		super.onProgressChanged(webview, i);
		if (activity.progressBar != null) {
			// At 100 the bar is hidden (8 is GONE). Below 100 it is shown (0 is VISIBLE) and
			// updated.
			if (i > 99) {
				activity.progressBar.setVisibility(8);
				return;
			}
			activity.progressBar.setVisibility(0);
			activity.progressBar.setProgress(i);
		}
	}
}
