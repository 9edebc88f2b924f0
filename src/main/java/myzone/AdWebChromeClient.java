/*
 * Closes the AdWebView's loading dialog once page-load progress is above 99, which for a WebView
 * scale of 0 to 100 means only at 100.
 */
package myzone;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AdWebChromeClient extends WebChromeClient {

	final AdWebView webView;
	
	AdWebChromeClient(AdWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);

		if (newProgress > 99) {
			this.webView.dismissLoadingDialog();
		}
	}

}
