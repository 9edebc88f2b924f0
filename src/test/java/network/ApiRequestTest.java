/*
 * Exercises ApiRequest's parsers on JSON strings, plus one request sent through RequestTask and
 * AppManager.submit, and reads the models they fill. ResultCallback carries the envelope's ok
 * value as code and the parsed model as data. RecordingCallback lets the test wait for the
 * callback from the request's thread.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.AppConfig;
import app.data.ConfigStore;
import callback.ResultCallback;
import manage.AppManager;
import model.GoodsItem;
import model.Session2;
import model.Settings;
import service.XgService;
import testing.AppTestBase;

/** The parsers fill the models from the server's fields. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest extends AppTestBase {

	@Before
	public void setUp() {
		// Each case starts from AppManager initialized on the test application.
		AppManager.initialize(app);
	}

	/** FragmentNine's request of channel 99 (3), over HTTP: the goods row as data.json has it. */
	@Test
	public void aGoodsListFromTheServerFillsTheGoodsFields() throws Exception {
		RecordingCallback cb = new RecordingCallback();
		// The 10 and 99 given here come back as the callback's two ints, hence the name
		// onSessionPaged:10,99.
		AppManager.submit(new RequestTask(3, ApiRequest.goodsListRequest(99, 0), cb, 10, 99, 0, Integer.valueOf(0)));
		ResultCallback<Session2> result = cb.next("onSessionPaged:10,99");
		assertEquals(100, result.code);
		assertEquals("New goods every day at 10:00", result.data.title);
		GoodsItem g = null;
		// The row is found by pid 1001 rather than by position, so the order of the server's list
		// does not matter. A missing row leaves g null and fails on the next line.
		for (GoodsItem item : result.data.getLines())
			if (item.pid == 1001)
				g = item;
		assertEquals("Cotton T-shirt 纯棉T恤", g.title);
		assertEquals("9.90", g.price);
		assertEquals("29.70", g.originalPrice);
		assertEquals("512", g.buyNum);
		assertEquals("3.3", g.discount);
		assertEquals("http://www.shop.example/item/1001", g.url);
		assertEquals("http://img.example/goods-1001-big_480x480.png", g.bigImg);
		assertEquals("http://img.example/goods-1001-small_120x120.png", g.smallImg);
		assertEquals(3, g.pcatId);
		assertEquals("40000001001", g.sourceId);
	}

	/** ok 100 and 103 are success; any other code leaves data null; -2 hands a forced update to the service. */
	@Test
	public void theEnvelopeDecidesSuccess() {
		// Each pair is an ok value and whether data is expected. On success the parser sets total
		// from page, 2 here.
		int[][] cases = { { 100, 1 }, { 103, 1 }, { 101, 0 }, { 0, 0 } }; // ok, data expected
		for (int[] c : cases) {
			ResultCallback<Session2> r = ApiRequest.parseCategoryList("{\"ok\":" + c[0] + ",\"page\":2,\"data\":[]}");
			assertEquals(c[0], r.code);
			assertEquals("ok " + c[0], c[1] == 1, r.data != null && r.data.total == 2);
		}

		// Cleared so getNextStartedService returns the service started by this parse.
		shadowOf(app).clearStartedServices();
		// With ok -2, msg is an object whose title, content and url become the service's
		// KEY_TITLE, KEY_NOTICE and KEY_APKURL extras.
		ResultCallback<Session2> forced = ApiRequest.parseCategoryList(
				"{\"ok\":-2,\"msg\":{\"title\":\"New\",\"content\":\"Update now\",\"url\":\"http://dl.example/jm.apk\"}}");
		assertNull(forced.data);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(XgService.class.getName(), service.getComponent().getClassName());
		assertTrue(service.getBooleanExtra("KEY_FORCE_UPDATE", false));
		assertEquals("New", service.getStringExtra("KEY_TITLE"));
		assertEquals("Update now", service.getStringExtra("KEY_NOTICE"));
		assertEquals("http://dl.example/jm.apk", service.getStringExtra("KEY_APKURL"));
	}

	/** The (enc) fields are URL-decoded, the others kept as sent; a missing big_img is img, a missing small_img big_img. */
	@Test
	public void encodedFieldsAreDecodedAndImagesFallBack() {
		GoodsItem g = ApiRequest.parseCategoryList("{\"ok\":100,\"data\":[{\"pid\":\"7\",\"title\":\"%E7%BA%AF%E6%A3%89+T%E6%81%A4\","
				+ "\"discount\":\"3.3%E6%8A%98\",\"price\":\"9.90\",\"url\":\"http://www.shop.example/item?id=7%26s=1\","
				+ "\"img\":\"http://img.example/g7.png\"}]}").data.getLines().get(0);
		assertEquals(7, g.pid);
		// The + in the title decodes to a space, as in form encoding.
		assertEquals("纯棉 T恤", g.title);
		assertEquals("3.3折", g.discount);
		// url is kept as sent, so its %26 stays.
		assertEquals("http://www.shop.example/item?id=7%26s=1", g.url);
		assertEquals("http://img.example/g7.png", g.bigImg);
		assertEquals("http://img.example/g7.png", g.smallImg);
	}

	/** The update check (1): an unchanged config version keeps the brand values held in the config. */
	@Test
	public void anUnchangedConfigVersionKeepsTheHeldBrandValues() {
		// The test writes straight into ConfigStore.appConfig, the held config the parser compares
		// against.
		AppConfig config = ConfigStore.appConfig;
		config.configVersion = 3;
		config.brandType = 7;
		config.brandShow = 8;
		String answer = "{\"ok\":100,\"data\":{\"config_version\":%d,\"brand_type\":1,\"brand_show\":2},\"new_showtime\":{}}";

		// Version 3 equals the held one, so 7 and 8 survive. Version 4 differs, so the answer's 1
		// and 2 are taken.
		Settings same = ApiRequest.parseUpdateConfig(String.format(answer, 3)).data;
		assertEquals(7, same.brandType);
		assertEquals(8, same.brandShow);
		Settings changed = ApiRequest.parseUpdateConfig(String.format(answer, 4)).data;
		assertEquals(1, changed.brandType);
		assertEquals(2, changed.brandShow);
	}
}
