/*
 * Activity that shows the h5_url page with tracking query parameters added, a WebBridge attached,
 * and a swipe-back gesture the page can take over. Broadcasts set two flags. localGoBack decides
 * whether a fast right swipe finishes the activity or is sent to the page as androidHardback.
 * sliderDisabled skips the gesture. handleMessage turns message 0 into the error layout and
 * message 100 into finish.
 */
package myzone;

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
import manage.AppManager;
import modules.WebBridge;
import app.user.UserActions;

public class CommonWebView extends CommonActivity implements View.OnTouchListener,
		UserActions {
	WebView webView = null;
	/**
	 * When true, a qualifying swipe finishes the activity. hide.titlebar sets it to false, and
	 * then the swipe calls the page's androidHardback instead. Message 0 sets it back to true, so
	 * a swipe closes the error layout.
	 */
	boolean localGoBack = true;
	private WebBridge bridge;
	/**
	 * A swipe counts only when the current raw Y is greater than this value, that is, lower on the
	 * screen.
	 */
	private float adHeight = AppManager.appType / 2;
	/**
	 * Set from the isSlider extra of the slider.unable broadcast. Any move that does not trigger
	 * the gesture clears it, so a true value blocks only the next move event.
	 */
	private boolean sliderDisabled = false;
	private LinearLayout errorLayout = null;
	private RelativeLayout h5Layout = null;
	private CommonWebViewReceiver receiver = null;
	private ImageView backButton = null;
	private final int mode = 0;
	/**
	 * invokeJs writes this null as the JSON literal null in params.
	 */
	private static final String emptyParams = null;

	@Override
	protected final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 0:
			errorLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			localGoBack = true;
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
		setContentView(R.layout.activity_common_h5_web_view);
		webView = (WebView) this.findViewById(R.id.common_webview);
		webView.setOnTouchListener(this);
		errorLayout = (LinearLayout) this
				.findViewById(R.id.layout_common_wb_error);
		h5Layout = (RelativeLayout) this.findViewById(R.id.layout_common_h5);
		backButton = (ImageView) this.findViewById(R.id.iv_go_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new CommonWebViewBackListener(this));
		// Built before the load; its constructor also enables JavaScript, which this activity
		// never sets itself.
		bridge = new WebBridge(webView, "modules");
		if (receiver == null) {
			receiver = new CommonWebViewReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("action.finish.webview");
			filter.addAction("action.h5.customer");
			filter.addAction("action.h5.hide.titlebar");
			filter.addAction("action.h5.close.self");
			filter.addAction("action.h5.slider.unable");
			this.registerReceiver(receiver, filter);
		}
		String webViewUrl = getIntent().getStringExtra("h5_url");
		if (!CommonHelper.isEmptyOrNull(webViewUrl)) {
			// Adds pkg, uid, v, c and imei, joined with & when the URL already has a query. A URL
			// ending in /p becomes /p?pkg=...&uid=..., and one ending in /p?a=1 becomes
			// /p?a=1&pkg=...
			StringBuffer webUrl = new StringBuffer(50 + webViewUrl.length())
					.append(webViewUrl).append(webViewUrl.contains("?") ? "&pkg=" : "?pkg=")
					.append(CommonHelper.packageSuffix).append("&uid=")
					.append(AppManager.getChannel()).append("&v=")
					.append(CommonHelper.versionCode).append("&c=")
					.append(CommonHelper.channelName).append("&imei=")
					.append(AppManager.stats.imei);
			setLoadingContentView(R.layout.dlg_login_layout);
			webView.getSettings().setSavePassword(false);
			webView.getSettings().setSaveFormData(false);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.setWebViewClient(new CommonWebViewClient(this));
			webView.setWebChromeClient(new CommonWebChromeClient(this));
			// The check runs on the built URL, so a non-network h5_url is never loaded even though
			// the loading view was set.
			if (URLUtil.isNetworkUrl(webUrl.toString())) {
				webView.loadUrl(webUrl.toString());
			}
		} else {
			finish();
		}
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		if (receiver != null) {
			CommonWebView.this.unregisterReceiver(receiver);
			receiver = null;
		}
		localGoBack = false;
		sliderDisabled = false;
	}

	public void onBackPressed() {
		try {
			new StringBuilder("XG--->H5WebView,onBack local_goback=")
					.append(localGoBack);
			// Back never steps through page history; whenever the WebView still exists, it
			// finishes the activity.
			if (webView != null) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false, so the WebView keeps getting touch events, except when the swipe is forwarded
	 * to the page.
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
			distance = (int) (rawMoveX - rawDownX);
			verticalDistance = (int) Math.abs(rawMoveY - rawDownY);
			int velocityX = getVelocityX();
			new StringBuilder("XG--->move event,yMove=").append(rawMoveY)
					.append(",adHeight=").append(adHeight);
			new StringBuilder("XG--->CommonWebView,isSlider=").append(
					sliderDisabled);
			// A fast right swipe below the ad area closes the page or hands the back action to the page,
			// unless the page has taken the swipe for its own slider
			if (!sliderDisabled && distance > 150 && velocityX > 200 && verticalDistance < 80
					&& rawMoveY > adHeight) {
				// Example: with localGoBack true, a rightward move of 200 pixels with 40 pixels of
				// vertical drift, velocity 250 and a raw Y above adHeight finishes the activity.
				if (localGoBack) {
					if (webView != null) {
						finish();
					}
				} else {
					// The page receives Ponto.request for MobileToH5Request.androidHardback with
					// null params. Returning true consumes this move, so the WebView never sees
					// it.
					bridge.invokeJs("MobileToH5Request", "androidHardback",
							emptyParams);
					return true;
				}
			} else {
				sliderDisabled = false;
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
	 * handler.
	 */
	private final class CommonWebViewReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (!isFinishing() && handler != null && intent != null) {
				String action = intent.getAction();
				if (!CommonHelper.isEmptyOrNull(action)) {
					if (action.equals("action.finish.webview")) {
						handler.sendEmptyMessage(100);
					} else if (action.equals("action.h5.customer")) {
						// Starts a chat only when the qq extra is non-empty; android_msg may be
						// null.
						String qq = intent.getStringExtra("qq");
						String androidMsg = intent
								.getStringExtra("android_msg");
						new StringBuilder("XG--->CommonH5Activity,qq=")
								.append(qq).append(",android_msg=")
								.append(androidMsg);
						if (!CommonHelper.isEmptyOrNull(qq)) {
							CommonHelper
									.startQqChat(CommonWebView.this, qq,
											androidMsg);
						}
					} else if (action
							.equals("action.h5.hide.titlebar")) {
						// From here on, qualifying swipes go to the page instead of closing the
						// activity.
						localGoBack = false;
						dismissLoadingDialog();
					} else if (action.equals("action.h5.close.self")) {
						handler.sendEmptyMessage(100);
					} else if (action.equals("action.h5.slider.unable")) {
						// A missing isSlider extra counts as false, which leaves the gesture
						// enabled.
						sliderDisabled = intent.getBooleanExtra("isSlider",
								false);
					}
				}
			}
		}
	}
}
