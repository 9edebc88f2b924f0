/*
 * Controls navigation in WebViewActivity's web view. It shows a login tip when a loaded resource's
 * host contains "login", posts message 1 to the activity's handler on load errors, cancels loads
 * that hit an SSL error, and intercepts links: the close URL ends the screen, a scheme containing
 * "taobao" is sent to the external app or an install page, and other URLs get the default
 * handling.
 */
package entryView;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.sdk.android.session.model.Session;

import common.CommonHelper;
import common.TradeHelper;
import app.data.ConfigStore;
import app.data.UserStorage;
import model.Option;

final class WebViewRedirectClient extends WebViewClient {
	final WebViewActivity activity;

	WebViewRedirectClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoadResource(WebView webview, String url) {
		super.onLoadResource(webview, url);
		// This client only ever makes the tip visible and never hides it, so once shown it stays.
		if (url != null) {
			String host = Uri.parse(url).getHost();
			if (activity.loginTipView != null && host != null
					&& host.contains("login"))
				activity.loginTipView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onPageFinished(WebView webview, String url) {
		super.onPageFinished(webview, url);
	}

	@Override
	public final void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
		super.onReceivedError(webview, errorCode, description, failingUrl);
		if (activity.handler != null)
			activity.handler.sendEmptyMessage(1);
	}

	@Override
	public final void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler,
			SslError sslerror) {
		// Cancelling stops the load of that page rather than carrying on past the certificate
		// error.
		if (sslerrorhandler != null)
			sslerrorhandler.cancel();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
		// Returning true tells the WebView not to load the URL itself; handled stays true for the
		// close and taobao branches whatever they end up doing.
		boolean handled = true;
		if (url == null) {
			handled = false;
		} else if (url.contains(activity.closeUrl)) {
			Option option = UserStorage.loadLoginState(activity);
			// Result 9999 is set only when a stored login option exists but is disabled and a
			// session exists that is not logged in; the screen finishes in every case.
			if (option != null && !option.enabled) {
				Session session = TradeHelper.getLoginService().getSession();
				if (session != null && !session.isLogin()) {
					activity.setResult(9999);
					(new StringBuilder(
							"XG--->shouldOverrideUrlLoading,islogin=")).append(
							session.isLogin());
				}
			}
			activity.finish();
		} else {
			String scheme = Uri.parse(url).getScheme();
			if (scheme != null && scheme.contains("taobao")) {
				// The external app is used only when its version code is at least 0x53; lower or
				// negative codes go to the install page instead.
				if (CommonHelper.getVersionCode(
						activity.getBaseContext(), "com.taobao.taobao") >= 0x53) {
					// If starting the intent throws, the exception is dropped and the activity
					// stays on the current page.
					try {
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setPackage("com.taobao.taobao");
						intent.setData(Uri.parse(url));
						activity.startActivity(intent);
						activity.finish();
					} catch (Exception _ex) {
					}
				} else if (activity.webView != null
						&& !CommonHelper
								.isEmptyOrNull(ConfigStore.UrlConfig.URL_OF_INSTALL_TAOBAO)) {
					// Nothing loads when the web view is null or the install URL is empty or null.
					activity.webView.loadUrl(
							ConfigStore.UrlConfig.URL_OF_INSTALL_TAOBAO);
				}
			} else {
				// Schemes other than taobao keep the base WebViewClient's decision.
				handled = super.shouldOverrideUrlLoading(webview, url);
			}
		}
		return handled;
	}
}
