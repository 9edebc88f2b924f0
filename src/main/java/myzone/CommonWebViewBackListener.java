/*
 * Click handler for the CommonWebView back control: it goes back in the embedded browser history
 * when possible, and otherwise finishes the screen.
 */
package myzone;

import android.view.View;

final class CommonWebViewBackListener implements View.OnClickListener {

	final CommonWebView webView;
	
	CommonWebViewBackListener(CommonWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onClick(View v) {
		if (this.webView.webView != null && this.webView.webView.canGoBack()) {
			this.webView.webView.goBack();
		} else {
			this.webView.finish();
		}
	}

}
