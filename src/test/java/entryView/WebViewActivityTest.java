/*
 * Drives WebViewActivity under Robolectric with an intent that carries a web URL, an add-uid flag
 * and an account flag. The tests then play the web view's chrome client, its web view client and
 * the "andr_req" JavaScript interface by hand through the shadows. setUp clears the login
 * service's session user, which lives as long as the process, so every test starts signed out. The
 * first test follows the URL's query parameters and the login page that finishes the screen, the
 * second follows a coupon share from the page's JSON call to the share screen and back into a page
 * callback, and the third runs the screen with no network at all.
 */
package entryView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.xg.jm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import common.CommonHelper;
import common.TradeHelper;
import manage.AppManager;
import manage.NineApplication;
import model.Task;
import testing.AppTestBase;

/** The Taobao web screen: the app's parameters, the login page that closes it, the coupon share, and offline. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends AppTestBase {

	@Before
	public void setUp() {
		// Without this, a user signed in by an earlier test in the same process would still be
		// present and change what the screen shows.
		TradeHelper.getLoginService().getSession().setUser(null);
	}

	/**
	 * Every test opens this intent. With KEY_ADD_UID and ACCOUNT set, the first test shows that
	 * query parameters are appended to the URL and that the account area on the right is shown.
	 */
	private Intent registerPage() {
		return new Intent(app, WebViewActivity.class).putExtra("KEY_WEBURL", "http://www.shop.example/taobao_register")
				.putExtra("KEY_ADD_UID", true).putExtra("ACCOUNT", true);
	}

	@Test
	public void theLoginPageClosesTheScreenForTheAppsOwnSignIn() {
		WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, registerPage()).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.webview_content);

		// The expected URL is built from the same channel, version code and package suffix the app
		// reads, so it follows them: the given URL plus "?u=", "&c=" and "&p=" with those three
		// values.
		assertEquals("http://www.shop.example/taobao_register?u=" + AppManager.getChannel() + "&c=" + CommonHelper.versionCode
				+ "&p=" + CommonHelper.packageSuffix, shadowOf(web).getLastLoadedUrl());
		assertEquals(app.getString(R.string.str_mobile_shoujitaobao),
				((TextView) screen.findViewById(R.id.text_title)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_account_right_account).getVisibility());
		// The progress bar shows while progress is below 100 and hides at 100, so 40 and 100 probe
		// both sides.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_loading).getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, screen.findViewById(R.id.progress_loading).getVisibility());

		// a login page's resource shows the register tip
		shadowOf(web).getWebViewClient().onLoadResource(web, "https://login.m.taobao.com/login.htm");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_bottom).getVisibility());

		// the login page itself closes the screen, asking for the app's sign-in
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://login.taobao.com/?redirect=1"));
		assertTrue(screen.isFinishing());
		assertEquals(9999, shadowOf(screen).getResultCode());
	}

	@Test
	public void theCouponShareAnswersThePage() {
		WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, registerPage()).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.webview_content);
		// The page reaches the screen through the object registered on the web view under
		// "andr_req".
		JScriptinterface page = (JScriptinterface) shadowOf(web).getJavascriptInterface("andr_req");

		// This call must start nothing. Otherwise the next started activity read below would be
		// its start instead of the share's.
		page.funcMain("[\"getCoupon\"]"); // not an object: nothing to do
		page.funcMain("{\"name\":\"getCoupon\",\"couponType\":1,\"pid\":77,\"time\":1000,\"shareTip\":\"tip\","
				+ "\"shareTipContent\":\"notice\",\"shareTitle\":\"title\",\"shareText\":\"text\","
				+ "\"shareIcon\":\"http://img.example/i.png\",\"shareUrl\":\"http://h5.shop.example/c\"}");

		// The share screen is started for a result with request code 100 and the KEY_SHARE_ACT
		// flag.
		ShadowActivity.IntentForResult share = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
		assertEquals(100, share.requestCode);
		assertTrue(share.intent.getBooleanExtra("KEY_SHARE_ACT", false));
		// The coupon request is kept in the application's session Task. Its pid 77 becomes kind,
		// and its time 1000 becomes timestamp 1000 × 1000 = 1000000.
		Task coupon = ((NineApplication) app).getSession();
		assertEquals(77, coupon.kind);
		assertEquals(1000000L, coupon.timestamp);

		// A RESULT_OK from the share screen makes the screen answer the page: it loads a
		// javascript: URL that calls responseCallback with name getCoupon and shareResult 1.
		shadowOf(screen).receiveResult(share.intent, Activity.RESULT_OK, null);
		assertEquals("javascript:responseCallback('{\"name\":\"getCoupon\",\"shareResult\":1}')",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void offlineShowsTheNetworkErrorAndTheRegisterButtonLoadsNothing() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both network types and the active network are cleared before the screen is built, so it
		// sees no connection at all.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setActiveNetworkInfo(null);

		WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, registerPage()).setup().get();
		// Runs the work posted during setup, so the error image is checked after it has had its
		// chance to show.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.VISIBLE, screen.findViewById(R.id.imageview_network_error).getVisibility());
		// Offline, not even the first URL has been loaded. Clicking the register button then loads
		// nothing and leaves the screen open.
		screen.findViewById(R.id.btn_reg_taobao).performClick();
		assertNull(shadowOf((WebView) screen.findViewById(R.id.webview_content)).getLastLoadedUrl());
		assertFalse(screen.isFinishing());
	}
}
