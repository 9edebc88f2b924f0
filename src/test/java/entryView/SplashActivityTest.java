/*
 * Tests the app's start: the Application, the splash screen's start-page ad served by StubServer,
 * and where each outcome leads. startPage replaces the server's start pages with one map whose id,
 * time, type and target fields drive the screen, and launch builds SplashActivity from a launcher
 * intent. Each test waits for progressLayout to turn visible as the sign the ad is up. It then
 * taps the ad or lets the ring run out, and checks the started intents, the trade SDK pages and
 * the click statistic posted. tearDown restores the server data that startPage changes.
 */
package entryView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.sdk.android.trade.TradeService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xg.jm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import common.CommonHelper;
import manage.NineApplication;
import myzone.CommonWebView;
import service.XgService;
import stubserver.StubServer;
import testing.AppTestBase;

/** J1: the start: the Application as Android makes it, the splash ad (25), its tap (26) or the way on to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestBase {

	@Before
	public void setUp() {
		StubServer.clearPosted();
		// The splash gives the start page 3 s of real time; the host's first screen of a fresh sandbox
		// alone takes longer (resource tables), so one plain screen is built first.
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(R.layout.activity_splash);
		// the skip ring's animator moves with the looper's clock, not to its end at the first idle
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void tearDown() {
		StubServer.resetData();
	}

	@Test
	public void theAppStartsAndATapOnTheSplashAdOpensItsTopicAndIsReported() {
		// the Application named in the manifest, made by the host before any screen
		assertTrue(app instanceof NineApplication);
		// These checks run before any activity is built, so push registration, the image folder
		// and the image loader must all come from the Application's creation; the id string is
		// compared as it stands.
		assertTrue(MiPushClient.registeredAppIds.contains("YOUR_MIPUSH_APP_ID"));
		assertTrue(new File(CommonHelper.imageDirPath).isDirectory());
		assertTrue(ImageLoader.getInstance().isInited());
		// the once-a-minute tick restarts the service
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		// startedServices drains every recorded start, so this passes wherever the XgService start
		// sits among them.
		assertTrue(startedServices().contains(XgService.class.getName()));

		// Type 1 with topic 1 is an ad that leads to topic 1. Id 7 is what the click statistic
		// must report, and time 3 is the ring's length.
		startPage(mapOf("id", 7, "time", 3, "type", 1, "topic", 1));
		SplashActivity splash = launch();
		waitFor(() -> splash.progressLayout.getVisibility() == View.VISIBLE, 50);
		// Exactly one start-page request per launch.
		assertEquals(1, StubServer.posted("startPage/getStartPage").size());
		assertEquals(View.VISIBLE, splash.splashImage.getVisibility());

		splash.findViewById(R.id.splash_ad_image).performClick();
		List<Intent> opened = started();
		// Two screens are opened in order, the home screen first and then the topic above it.
		assertEquals(2, opened.size());
		assertEquals(MainActivity.class.getName(), opened.get(0).getComponent().getClassName());
		Intent topic = opened.get(1);
		assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(1, topic.getIntExtra("KEY_ID", 0));
		// The title "Summer picks" is not in the ad map, so it must come from the server's data
		// for topic 1.
		assertEquals("Summer picks", topic.getStringExtra("KEY_TITLE"));
		assertTrue(splash.isFinishing());
		waitFor(() -> !StubServer.posted("stat/startPageClickStat").isEmpty(), 50);
		// s_id is posted as the string "7", not as a number.
		assertEquals("7", StubServer.postedJson("stat/startPageClickStat").get(0).get("s_id"));
	}

	/** The ad's type picks the page (0 goods detail, 2 web page); untapped, the skip ring runs out into the home screen. */
	@Test
	public void theAdTypePicksThePageAndWithoutATapTheRingLeadsHome() {
		startPage(mapOf("id", 8, "time", 1, "type", 0, "goods", 1002));
		SplashActivity goods = launch();
		waitFor(() -> goods.progressLayout.getVisibility() == View.VISIBLE, 50);
		// A type 0 ad opens a trade SDK page instead of an intent; its id holds 40000001002, which
		// is 40000000000 plus goods 1002.
		int shown = TradeService.shownPages.size();
		goods.splashImage.performClick();
		assertEquals(shown + 1, TradeService.shownPages.size());
		assertTrue(TradeService.shownPages.get(shown).toString().contains("40000001002"));
		started();

		// Type 2 opens a web page, with the url passed on as h5_url.
		startPage(mapOf("id", 9, "time", 1, "type", 2, "url", "http://www.shop.example/welcome"));
		SplashActivity web = launch();
		waitFor(() -> web.progressLayout.getVisibility() == View.VISIBLE, 50);
		web.splashImage.performClick();
		List<Intent> opened = started();
		assertEquals(MainActivity.class.getName(), opened.get(0).getComponent().getClassName());
		Intent page = opened.get(1);
		assertEquals(CommonWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.shop.example/welcome", page.getStringExtra("h5_url"));

		// no tap: the ring of "time" seconds runs to its end, then the home screen
		SplashActivity idle = launch();
		// This launch reuses the type 2 page set above. Nothing is started until the one-second
		// ring ends, and then only the home screen.
		waitFor(() -> idle.progressLayout.getVisibility() == View.VISIBLE, 50);
		assertTrue(started().isEmpty());
		waitFor(() -> idle.isFinishing(), 50);
		opened = started();
		assertEquals(1, opened.size());
		assertEquals(MainActivity.class.getName(), opened.get(0).getComponent().getClassName());
		// Two click statistics, one for each tapped ad; the untapped run adds none, and the first
		// test's post was cleared in setUp.
		assertEquals(2, StubServer.posted("stat/startPageClickStat").size());
		// No goods page was opened beyond the one from the type 0 tap.
		assertFalse(TradeService.shownPages.size() > shown + 1);
	}

	/** A push whose data names no screen the app knows still leads home. */
	@Test
	public void aPushOfUnknownDataStillLeadsHome() {
		startPage(mapOf("id", 10, "time", 1, "type", 2, "url", "http://www.shop.example/welcome"));
		// The push data is valid JSON but names no screen; the splash still finishes and starts
		// the home screen first.
		Intent push = new Intent(app, SplashActivity.class).putExtra("push.data", "{\"notice\":1}");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
		waitFor(() -> splash.isFinishing(), 50);
		assertEquals(MainActivity.class.getName(), started().get(0).getComponent().getClassName());
	}

	private SplashActivity launch() {
		// The same main-action launcher intent the home screen launcher sends.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app.getPackageName(), SplashActivity.class.getName());
		return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
	}

	private List<String> startedServices() {
		List<String> names = new ArrayList<String>();
		// Reads until the recorded list is empty, so a later call sees only new starts.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			names.add(i.getComponent().getClassName());
		return names;
	}

	/** The server's only start page from now on. */
	private static void startPage(Map<String, Object> page) {
		// The whole data map is read, changed and written back, so its other entries stay as they
		// were.
		Map<String, Object> data = StubServer.data();
		data.put("startPages", Arrays.asList(page));
		StubServer.setData(data);
	}
}
