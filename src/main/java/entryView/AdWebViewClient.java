/*
 * Browser callbacks for the ad web page. A load error is reported to the owning activity by
 * sending message 1 to its handler, but only when that handler exists. Any certificate error
 * cancels the load instead of continuing it. The URL, resource and page-finished hooks keep the
 * default behaviour.
 */
package entryView;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient extends WebViewClient {

	private final ADWebViewActivity	activity;

	AdWebViewClient(ADWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (activity.handler != null)
		{
			activity.handler.sendEmptyMessage(1);
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public final void onLoadResource(WebView view, String url)
	{
		super.onLoadResource(view, url);
	}
	
	@Override
	public final void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
	{
		if (handler != null)
		{
			handler.cancel();
		}
	}
}
