package network;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import common.CommonHelper;
import manage.AppManager;
import testing.AppTestBase;

/** The user API's session cookie is kept only from api.shop.example, and sent back with later requests. */
@RunWith(RobolectricTestRunner.class)
public class HttpFetcherTest extends AppTestBase {

	@Test
	public void sessionCookieComesOnlyFromTheUserApiHost() {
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
