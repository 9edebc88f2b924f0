/*
 * Closes the CommonWebView's loading dialog once page-load progress is above 98, so at 99 or 100,
 * one step earlier than the ad view's client.
 */
package myzone;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class CommonWebChromeClient extends WebChromeClient {

    final CommonWebView webView;
	
	CommonWebChromeClient(CommonWebView webView) {
        this.webView = webView;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);

		if (newProgress > 98) {
            this.webView.dismissLoadingDialog();
		}
	}

}
