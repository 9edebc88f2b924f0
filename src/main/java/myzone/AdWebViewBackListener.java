/*
 * Click handler for the AdWebView back control: it steps back in the embedded browser history when
 * it can, and otherwise finishes the screen.
 */
package myzone;

import android.view.View;

final class AdWebViewBackListener implements View.OnClickListener {

	final AdWebView webView;
	
	AdWebViewBackListener(AdWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onClick(View v) {
		// A null inner WebView or an empty history both lead to finish().
		if (this.webView.webView != null && this.webView.webView.canGoBack()) {
			this.webView.webView.goBack();
		} else {
			this.webView.finish();
		}
	}

}
