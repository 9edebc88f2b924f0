/*
 * Handles browser events for an AdWebView. Any SSL error cancels that load. A load error sends
 * message 0 to the view's handler and closes the loading dialog. The other overrides only pass
 * through to the default WebViewClient behavior.
 */
package myzone;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient extends WebViewClient {

	final AdWebView webView;
	
	AdWebViewClient(AdWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		if (handler != null) {
			handler.cancel();
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public final void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// The handler may be unset, so message 0 is sent only when one exists; the loading dialog
		// is dismissed in both cases.
		if (this.webView.handler != null) {
			this.webView.handler.sendEmptyMessage(0);
		}
		this.webView.dismissLoadingDialog();
	}

}
