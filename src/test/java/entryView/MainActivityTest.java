/*
 * Exercises MainActivity, the home screen, against the stub server and XgService. setUp loads
 * ConfigStore and clears posted requests, tearDown restores the server data that tests change, and
 * open builds and sets up the screen, then idles. The tests cover the bottom tabs and their
 * channel ids, the left menu's search, timed notice and ad requests, a 9999 result prompting
 * sign-in, the service's menu config naming the tabs at the next start, pushes, update dialogs and
 * the back key. Helpers run XgService by hand for intents the screen sent, pick a started service
 * by its extra, replace the server's ads, and move looper time on while giving background work
 * real time.
 */
package entryView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.xg.jm.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.ConfigStore;
import common.CommonHelper;
import common.TradeHelper;
import fragment.FragmentPersonal;
import model.Token;
import myzone.MessageFragmentActivity;
import service.XgService;
import stubserver.StubServer;
import testing.AppTestBase;
import widget.PopupDialog;

/** J2: the home screen: tabs, left menu, popup ad (17), pushes, the update dialog, the back key. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

	@Before
	public void setUp() {
		StubServer.clearPosted();
		// the settings as the splash's resume loads them
		ConfigStore.load(app);
	}

	@After
	public void tearDown() {
		// Tests change the stub data with setData (update values, adverts), so it is reset to keep
		// later tests on the defaults.
		StubServer.resetData();
	}

	private ActivityController<MainActivity> open() {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		// Idles once after setup so work the screen queued while starting has run before the test
		// reads its views.
		idle();
		return home;
	}

	@Test
	public void fourTabsSwitchTheListsAndTheLeftMenuOpensTheSearch() {
		MainActivity home = open().get();
		assertEquals(app.getString(R.string.str_nine_nine), label(home, R.id.textview_first));
		assertEquals(app.getString(R.string.str_personal_center), label(home, R.id.textview_fourth));
		// The first tab's fragment is the one shown right after start.
		assertTrue(home.combineFragment.isVisible());

		home.findViewById(R.id.layout_bottom_chaozhi).performClick();
		idle();
		assertTrue(home.jingPinFragment.isVisible());
		assertFalse(home.combineFragment.isVisible());
		// currentChannelId follows the tab shown and changes with the switch.
		assertEquals(2099, home.currentChannelId);

		// the left menu: its first row (women's wear, 3) searches the channel shown
		home.findViewById(R.id.button_left_open).performClick();
		assertTrue(home.slidingMenu.isMenuShowing());
		// Called first to drop the activities started so far, so the next call's first intent is
		// the one the menu tap starts.
		started();
		GridView menu = (GridView) home.findViewById(R.id.gridview_left_menu);
		menu.performItemClick(null, 0, 0);
		Intent search = started().get(0);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(3, search.getIntExtra("typeId", 0));
		assertEquals(2099, search.getIntExtra("categoryId", 0));

		// the personal tab asks for notices (20) only when the message centre has not synced them for 10 minutes
		ConfigStore.appConfig.sysMsgSyncTime = System.currentTimeMillis();
		home.findViewById(R.id.layout_bottom_personal_center).performClick();
		// idleFor gives the tab and any background request half a second before no post is
		// confirmed.
		idleFor(500);
		assertEquals(0, StubServer.posted("notice/noticeNews").size());
		assertEquals(View.GONE, home.findViewById(R.id.button_left_open).getVisibility());
		assertEquals(4099, home.currentChannelId);
		// the personal tab's page closed with result 9999 (sign in first) prompts the sign-in once
		Fragment personal = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof FragmentPersonal)
				personal = f;
		// A one-element array, because the lambda can only change a final local through its
		// contents.
		int[] signIns = { 0 };
		TradeHelper.getLoginService().setSessionListener(login -> signIns[0]++);
		personal.startActivityForResult(new Intent(home, WebViewActivity.class), 9999);
		// Hands the fragment's request back with result code 9999; the session listener must then
		// be called exactly once.
		shadowOf(home).receiveResult(started().get(0), 9999, null);
		assertEquals(1, signIns[0]);
		home.findViewById(R.id.layout_bottom_nine).performClick();
		// 600001 ms is ten minutes plus one millisecond, so the last sync is just past the
		// 10-minute limit and the tab asks for notices.
		ConfigStore.appConfig.sysMsgSyncTime = System.currentTimeMillis() - 600001L;
		home.findViewById(R.id.layout_bottom_personal_center).performClick();
		waitFor(() -> StubServer.posted("notice/noticeNews").size() == 1, 50);

		// the menu tables: the service's menu config (19) names the tabs at the next start
		runService(new Intent(app, XgService.class).putExtra("KEY_CHECK_MENU_CFG", true));
		waitFor(() -> XgService.getMenuCfg() != null, 50);
		// the server marks the lists stale (is_invalid 1): back after the expiry time, the best sellers open
		ConfigStore.appConfig.invalidFlag = 1;
		MainActivity next = open().get();
		assertEquals("首页", label(next, R.id.textview_first));
		assertEquals("我的", label(next, R.id.textview_fourth));
		idleFor(2000);
		assertEquals(399, next.currentChannelId);
		assertTrue(next.changXiaoFragment.isVisible());
	}

	@Test
	public void thePopupAdShowsOnceAndItsTapOpensTheAd() {
		// The only ad is of type 1 with topic 2, which the tap must turn into a TopicActivity with
		// KEY_ID 2.
		onlyAdvert(mapOf("mid", "m102", "id", 102, "title", "Tea week", "type", 1, "topic", 2));
		MainActivity home = open().get();
		// The popup shows only after the ad request returns, so the wait polls until the latest
		// dialog is a PopupDialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof PopupDialog, 50);
		assertEquals(1, StubServer.posted("ad/advert").size());
		Dialog popup = ShadowDialog.getLatestDialog();
		started();
		popup.findViewById(R.id.popup_ad_image).performClick();
		idle();
		Intent topic = started().get(0);
		assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(2, topic.getIntExtra("KEY_ID", 0));
		assertFalse(popup.isShowing());

		// within the hour the ad is not asked for again; an hour on it is, but the ad seen is not shown again
		home.checkAlert();
		idleFor(2000);
		assertEquals(1, StubServer.posted("ad/advert").size());
		// 3600001 ms is one hour plus one millisecond, so the next check is past the hour and
		// posts a second request.
		CommonHelper.setAlertRequestTime(home, System.currentTimeMillis() - 3600001L);
		home.checkAlert();
		waitFor(() -> StubServer.posted("ad/advert").size() == 2, 50);
		idleFor(2000);
		// The latest dialog is still the first popup, so the ad already seen was not shown again.
		assertSame(popup, ShadowDialog.getLatestDialog());
	}

	@Test
	public void pushesOpenTheirScreens() {
		ActivityController<MainActivity> home = open();
		started();

		// A brand push passes its data on unchanged as PushData to BrandListActivity.
		home.newIntent(new Intent(app, MainActivity.class).putExtra("push.type", "push.brand").putExtra("push.data", "{\"id\":501,\"price\":\"19.9\"}"));
		idle();
		Intent brand = started().get(0);
		assertEquals(BrandListActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals("{\"id\":501,\"price\":\"19.9\"}", brand.getStringExtra("PushData"));

		home.newIntent(new Intent(app, MainActivity.class).putExtra("push.type", "push.ad")
				.putExtra("push.data", "{\"linkType\":1,\"id\":2,\"title\":\"Tea%20week\",\"linkUrl\":\"\"}"));
		idle();
		Intent topic = started().get(0);
		assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(2, topic.getIntExtra("KEY_ID", 0));

		Token message = new Token();
		message.start = 1;
		message.end = 2;
		home.newIntent(new Intent(app, MainActivity.class).putExtra("push.type", "push.message.center").putExtra("push.data", message));
		idle();
		Intent centre = started().get(0);
		assertEquals(MessageFragmentActivity.class.getName(), centre.getComponent().getClassName());
		assertEquals(2, centre.getIntExtra("Message_Type", 0));
		// The message centre push also leaves the channel on 4099, the value the personal tab gave
		// it earlier.
		assertEquals(4099, home.get().currentChannelId);

		// a category the app has no channel for leaves the shown one
		home.newIntent(new Intent(app, MainActivity.class).putExtra("push.type", "push.main").putExtra("push.data", "{\"push\":[{\"newCategoryId\":\"12345\"}]}"));
		idle();
		assertEquals(4099, home.get().currentChannelId);

		// a category push opens that channel
		home.newIntent(new Intent(app, MainActivity.class).putExtra("push.type", "push.main").putExtra("push.data", "{\"push\":[{\"newCategoryId\":\"99\"}]}"));
		idle();
		assertEquals(99, home.get().currentChannelId);
		assertTrue(home.get().combineFragment.isVisible());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void anUpdateIsOfferedAndAForcedOneLeavesNoWayButUpdating() {
		Map<String, Object> data = StubServer.data();
		((Map<String, Object>) data.get("update")).put("latest", 21);
		StubServer.setData(data);
		MainActivity home = open().get();
		// Finds the check intent the screen sent while starting and runs the service with it,
		// since Robolectric does not start services on its own.
		runService(startedService("KEY_CHECK_NEWVER"));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 50);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("New version 2.0", ((TextView) offer.findViewById(R.id.update_dialog_title_text)).getText().toString());
		offer.findViewById(R.id.update_dialog_updateno).performClick();
		assertFalse(offer.isShowing());
		assertFalse(home.isFinishing());

		((Map<String, Object>) data.get("update")).put("minVersion", 21);
		StubServer.setData(data);
		runService(new Intent(app, XgService.class).putExtra("KEY_CHECK_NEWVER", true));
		// Waits for a showing dialog other than offer, which is the forced one.
		waitFor(() -> ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog().isShowing(), 50);
		Dialog forced = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.update_force_dialog_no),
				((TextView) forced.findViewById(R.id.update_dialog_updateno)).getText().toString());
		forced.findViewById(R.id.update_dialog_updateyes).performClick();
		// A progress bar in the latest dialog and a started download intent show that the update
		// download began.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.update_dialog_content_progressbar) != null);
		assertTrue(startedService("KEY_DOWNLOAD_NEW_VER_APP") != null);
		// closing the download of a forced update leaves the app
		ShadowDialog.getLatestDialog().findViewById(R.id.update_dialog_not_update).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void theBackKeyPromptsShareThenRatingThenExitsOnTheSecondPress() {
		// startCount is saved before open; the wait after the service check requires
		// commentStartCount to reach the same 5.
		ConfigStore.appConfig.startCount = 5;
		ConfigStore.save(app);
		ActivityController<MainActivity> controller = open();
		MainActivity home = controller.get();
		runService(startedService("KEY_CHECK_NEWVER"));
		waitFor(() -> ConfigStore.appConfig.commentStartCount == 5, 50);
		started();

		// Each press does one step: the first opens ShareActivity, the second the rating dialog,
		// the third shows the exit toast and the fourth finishes.
		home.onBackPressed();
		assertEquals(ShareActivity.class.getName(), started().get(0).getComponent().getClassName());

		home.onBackPressed();
		Dialog rate = ShadowDialog.getLatestDialog();
		assertEquals("Do you like the app?", ((TextView) rate.findViewById(R.id.dlg_title_text)).getText().toString());
		rate.findViewById(R.id.dlg_btn_yes).performClick();
		assertFalse(rate.isShowing());
		Intent market = started().get(0);
		// Yes on the rating dialog opens the market page for the app's own package.
		assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());

		home.onBackPressed();
		assertEquals(app.getString(R.string.str_app_exit_confirm), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());

		// a list's network failure, still queued as the screen goes, shows nothing
		controller.pause().stop();
		home.changXiaoFragment.showNetError();
		controller.destroy();
		idle();
		assertEquals(app.getString(R.string.str_app_exit_confirm), ShadowToast.getTextOfLatestToast());
	}

	private static String label(MainActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/** Runs the service as the host would for the intent a screen sent. */
	private static void runService(Intent intent) {
		Robolectric.buildService(XgService.class, intent).create().startCommand(0, 1);
	}

	/** The last started intent of XgService carrying the extra, or null; the others started are dropped. */
	private Intent startedService(String extra) {
		Intent found = null;
		// Pops every started service so the queue is empty afterwards, keeping the earliest intent
		// that has the extra set to true.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			if (found == null && i.getBooleanExtra(extra, false))
				found = i;
		return found;
	}

	/** The server's only popup ad from now on. */
	private static void onlyAdvert(Map<String, Object> ad) {
		Map<String, Object> data = StubServer.data();
		// The server then answers ad/advert with this one ad only.
		data.put("adverts", Arrays.asList(ad));
		StubServer.setData(data);
	}

	/** The looper's clock moves on by millis, and the background work gets as long in real time. */
	private static void idleFor(long millis) {
		// Moves the looper's clock on by millis and runs whatever becomes due, then for the same
		// span of real time idles every 20 ms so messages posted by background threads are handled
		// too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
