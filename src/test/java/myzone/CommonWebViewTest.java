/*
 * Starts CommonWebView with an h5_url extra and checks the URL it loads, its loading dialog, and
 * what the page's bridge calls do to the app: the trade SDK's detail page, a pay request with its
 * toast, broadcast and reply, the error view, and closing. A second test sends touch events for
 * right swipes. AppTestBase supplies app, idle and waitFor. The SDK classes used here expose
 * recorded lists, payRequests and shownPages, which setUp empties so each test sees only its own
 * calls.
 */
package myzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.alipay.sdk.app.PayTask;
import com.xg.jm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import common.CommonHelper;
import manage.AppManager;
import modules.WebBridge;
import testing.AppTestBase;

/** J12: a web page opens with the app's parameters and its bridge calls reach the app. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewTest extends AppTestBase {

	@Before
	public void setUp() {
		// These lists are static, so entries left by an earlier test would shift the get(0) checks
		// below.
		PayTask.payRequests.clear();
		TradeService.shownPages.clear();
	}

	@Test
	public void pageLoadsWithTheAppsParametersAndItsBridgeCallsReachTheApp() {
		Intent intent = new Intent(app, CommonWebView.class).putExtra("h5_url", "http://h5.shop.example/act");
		CommonWebView screen = Robolectric.buildActivity(CommonWebView.class, intent).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.common_webview);

		String loaded = shadowOf(web).getLastLoadedUrl();
		// The app's parameters are appended as a query string: pkg, uid, then v, c and imei. The
		// uid value is not checked, only its place between them.
		assertTrue(loaded, loaded.startsWith("http://h5.shop.example/act?pkg=" + CommonHelper.packageSuffix + "&uid="));
		assertTrue(loaded, loaded.endsWith("&v=" + CommonHelper.versionCode + "&c=" + CommonHelper.channelName
				+ "&imei=" + AppManager.stats.imei));
		// The latest dialog is the loading one: shown while the page loads and dismissed once
		// progress reaches 100.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertFalse(loading.isShowing());

		WebBridge.JsInterface bridge = (WebBridge.JsInterface) shadowOf(web).getJavascriptInterface("PontoProtocol");

		// open goods: the trade SDK's detail page
		bridge.request("request", "H5ToMobileRequest", "openTaobaoByID",
				"{\"pid\":\"7\",\"gtype\":0,\"source_id\":\"5550001\"}", "cb0", "1");
		// The source_id, not the pid, becomes the detail page's item id.
		assertEquals("5550001", ((ItemDetailPage) TradeService.shownPages.get(0)).itemId);

		// pay: the Alipay stand-in answers unpaid, the app says so and the page gets its reply
		String order = "partner=\"1\"&out_trade_no=\"42\"";
		// order_str travels Base64-encoded with NO_WRAP, so no line break enters the JSON. It must
		// come back to the pay SDK as exactly the order string encoded here.
		bridge.request("request", "H5ToMobileRequest", "payment", "{\"pay_type\":\"100001\",\"order_str\":\""
				+ Base64.encodeToString(order.getBytes(), Base64.NO_WRAP) + "\"}", "cb1", "2");
		// The pay result arrives asynchronously, so the test waits for the toast before reading
		// the recorded request and the broadcast.
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(order, PayTask.payRequests.get(0));
		Intent payResult = lastBroadcast("action.h5.pay.result");
		// The default given is true, so a broadcast missing the pay_result extra fails this check
		// too.
		assertFalse(payResult.getBooleanExtra("pay_result", true));
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:Ponto.response('{\"type\": 0, \"params\": {\"pay_type\""));
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("\"callbackId\": \"cb1\"}');"));

		// a failed load shows the error view
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", loaded);
		idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_common_wb_error).getVisibility());

		// close: the page's returnMobile finishes the screen
		bridge.request("request", "H5ToMobileRequest", "returnMobile", "{\"entry\":\"home\"}", "cb2", "3");
		idle();
		assertTrue(screen.isFinishing());
	}

	/** A fast right swipe closes the page, but not one the page has taken for its slider. */
	@Test
	public void aSwipeThePageTakesForItsSliderLeavesThePageOpen() {
		Intent intent = new Intent(app, CommonWebView.class).putExtra("h5_url", "http://h5.shop.example/act");
		CommonWebView screen = Robolectric.buildActivity(CommonWebView.class, intent).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.common_webview);
		WebBridge.JsInterface bridge = (WebBridge.JsInterface) shadowOf(web).getJavascriptInterface("PontoProtocol");

		// After sliderChange only the next swipe is left to the page; the one after it closes the
		// screen, so the mark covers a single gesture.
		bridge.request("request", "H5ToMobileRequest", "sliderChange", "{}", "cb0", "1");
		idle();
		swipeRight(web);
		assertFalse(screen.isFinishing());
		swipeRight(web);
		assertTrue(screen.isFinishing());
	}

	private static void swipeRight(View view) {
		// y is AppManager.appType less 10. x goes from 20 to 300 within 50 ms, a fast rightward
		// move.
		float y = AppManager.appType - 10;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300, y, 0));
	}

	private Intent lastBroadcast(String action) {
		// Keeps the last matching intent, so with several broadcasts of the action the newest
		// wins; if none matches, the test fails.
		Intent found = null;
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (action.equals(i.getAction()))
				found = i;
		if (found == null)
			fail("no broadcast " + action);
		return found;
	}
}
