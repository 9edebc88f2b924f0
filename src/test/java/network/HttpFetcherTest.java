/*
 * Runs HttpFetcher.fetch against two hosts and reads the cookie CommonHelper saves, then sets the
 * shadow ConnectivityManager's networks to check isOnMobileNetwork. The first test depends on call
 * order: a login on the other host, a user-info call that must fail, then the login that stores
 * the cookie and a call that carries it.
 */
package network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import common.CommonHelper;
import manage.AppManager;
import testing.AppTestBase;

/** The user API's session cookie is kept only from api.shop.example, and sent back with later requests; the network type the requests' proxy rests on. */
@RunWith(RobolectricTestRunner.class)
public class HttpFetcherTest extends AppTestBase {

	@Test
	public void sessionCookieComesOnlyFromTheUserApiHost() {
		AppManager.initialize(app);
		String login = "/user/login?username=demo&password=demo123";

		assertTrue(HttpFetcher.fetch("http://api.mall.example" + login).contains("\"success\""));
		// A successful login on api.mall.example stores no cookie, so the next user-info call is
		// not logged in.
		assertNull(CommonHelper.getCookie(app));
		assertTrue(HttpFetcher.fetch("http://api.shop.example/user/getUserInfo?").contains("\"error\""));

		assertTrue(HttpFetcher.fetch("http://api.shop.example" + login).contains("\"success\""));
		// After this login the cookie is held and sent, so user info returns the demo user.
		assertNotNull(CommonHelper.getCookie(app));
		assertTrue(HttpFetcher.fetch("http://api.shop.example/user/getUserInfo?").contains("\"demo\""));
	}

	/** The carrier's proxy is for the mobile network: on wifi the requests go direct. */
	@Test
	public void onlyTheMobileNetworkCountsAsMobile() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
		// Wifi is connected and active while mobile is disconnected, so the check returns false.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		assertFalse(CommonHelper.isOnMobileNetwork(app));

		mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		// With wifi removed and mobile the connected, active network, the check returns true.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setActiveNetworkInfo(mobile);
		assertTrue(CommonHelper.isOnMobileNetwork(app));
	}
}
