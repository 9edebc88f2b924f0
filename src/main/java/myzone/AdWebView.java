/*
 * Activity that shows the page named by the h5_url extra in a WebView with a WebBridge attached.
 * It closes on a fast right swipe, on back when there is no history left, or when a broadcast
 * asks. handleMessage turns message 0 into the error layout and message 100 into finish. onDestroy
 * tears down both the WebView and the receiver.
 */
package myzone;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xg.jm.R;

import common.CommonHelper;
import entryView.CommonActivity;
import modules.WebBridge;
import app.user.UserActions;

public class AdWebView extends CommonActivity implements View.OnTouchListener,
		UserActions {
	WebView webView = null;
	private WebBridge bridge;
	private LinearLayout errorLayout = null;
	private RelativeLayout h5Layout = null;
	private AdWebViewReceiver receiver = null;
	private ImageView backButton = null;
	private final int mode = 0;

	@Override
	protected final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 0:
			errorLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			break;
		case 100:
			finish();
			break;
		default:
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_webview);
		webView = (WebView) this.findViewById(R.id.ad_webview);
		webView.setOnTouchListener(this);
		errorLayout = (LinearLayout) this.findViewById(R.id.layout_ad_wb_error);
		h5Layout = (RelativeLayout) this.findViewById(R.id.layout_ad_h5);
		backButton = (ImageView) this.findViewById(R.id.iv_title_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new AdWebViewBackListener(this));
		// The bridge is built before any load so the page gets PontoProtocol; "modules" limits
		// reflective calls to that package.
		bridge = new WebBridge(webView, "modules");
		// The null check keeps a single registration; onDestroy unregisters the receiver and
		// clears the field.
		if (receiver == null) {
			receiver = new AdWebViewReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("action.finish.webview");
			filter.addAction("action.h5.customer");
			filter.addAction("action.h5.hide.titlebar");
			filter.addAction("action.h5.close.self");
			AdWebView.this.registerReceiver(receiver, filter);
		}
		loadIntentUrl();
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes loadIntentUrl read the new extras; without it, the previous h5_url would
		// be loaded again.
		this.setIntent(intent);
		loadIntentUrl();
	}

	@Override
	public void onBackAction(View backView) {
		super.onBackAction(backView);
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is detached from h5Layout before destroy. The field is then nulled, so later
		// calls such as onBackPressed skip it.
		if (webView != null) {
			webView.stopLoading();
			webView.freeMemory();
			webView.clearView();
			webView.destroyDrawingCache();
			webView.setFocusable(true);
			webView.clearHistory();
			h5Layout.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		// The null check and reset prevent a second unregister, which would throw
		// IllegalArgumentException.
		if (receiver != null) {
			AdWebView.this.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public void onBackPressed() {
		// Back steps through the page history first and leaves the activity only when no history
		// remains.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadIntentUrl() {
		String webViewUrl = getIntent().getStringExtra("h5_url");
		// A missing or empty h5_url finishes the activity at once. A non-network URL, such as a
		// file: one, is never loaded, so the page stays blank.
		if (!CommonHelper.isEmptyOrNull(webViewUrl)) {
			setLoadingContentView(R.layout.dlg_login_layout);
			webView.getSettings().setSavePassword(false);
			webView.getSettings().setSaveFormData(false);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new AdWebViewClient(this));
			webView.setWebChromeClient(new AdWebChromeClient(this));
			if (URLUtil.isNetworkUrl(webViewUrl)) {
				webView.loadUrl(webViewUrl);
			}
		} else {
			finish();
		}
	}

	/**
	 * Returns false so the WebView still scrolls and follows links on the same events. Example:
	 * down at x 100, then a move to x 300 with 40 pixels of vertical drift and velocity 250, gives
	 * distance 200 and closes the activity.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int distance;
		int verticalDistance;
		trackTouch(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			rawDownX = event.getRawX();
			rawDownY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			rawMoveX = event.getRawX();
			rawMoveY = event.getRawY();
			// Positive only for movement to the right, so leftward swipes never match.
			distance = (int) (rawMoveX - rawDownX);
			verticalDistance = (int) Math.abs(rawMoveY - rawDownY);
			int velocityX = getVelocityX();
			// A fast, mostly horizontal swipe to the right closes the page
			if (distance > 150 && velocityX > 200 && verticalDistance < 80) {
				finish();
			}
			break;
		case MotionEvent.ACTION_UP:
			recycleVelocityTracker();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Runs on the main thread and ignores broadcasts once the activity is finishing or has no
	 * handler. finish.webview and close.self both finish through handler message 100;
	 * hide.titlebar only dismisses the loading dialog.
	 */
	private final class AdWebViewReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (!isFinishing() && handler != null && intent != null) {
				String action = intent.getAction();
				if (!CommonHelper.isEmptyOrNull(action)) {
					if (action.equals("action.finish.webview")) {
						handler.sendEmptyMessage(100);
					} else if (action
							.equals("action.h5.hide.titlebar")) {
						dismissLoadingDialog();
					} else if (action.equals("action.h5.close.self")) {
						handler.sendEmptyMessage(100);
					}
				}
			}
		}
	}
}
