package network;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.CommonHelper;
import manage.AppManager;
import stubserver.StubServer;

/** The user API's session cookie is kept only from api.shop.example, and sent back with later requests. */
@RunWith(RobolectricTestRunner.class)
public class HttpFetcherTest {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@After
	public void stop() {
		AppManager.stop();
	}

	@Test
	public void sessionCookieComesOnlyFromTheUserApiHost() {
		Application app = RuntimeEnvironment.getApplication();
		AppManager.initialize(app);
		String login = "/user/login?username=demo&password=demo123";

		assertTrue(HttpFetcher.fetch("http://api.mall.example" + login).contains("\"success\""));
		assertNull(CommonHelper.getCookie2(app));
		assertTrue(HttpFetcher.fetch("http://api.shop.example/user/getUserInfo?").contains("\"error\""));

		assertTrue(HttpFetcher.fetch("http://api.shop.example" + login).contains("\"success\""));
		assertNotNull(CommonHelper.getCookie2(app));
		assertTrue(HttpFetcher.fetch("http://api.shop.example/user/getUserInfo?").contains("\"demo\""));
	}
}
