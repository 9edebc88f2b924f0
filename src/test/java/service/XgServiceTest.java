/*
 * Starts XgService under Robolectric with the same boolean extras that screens put on their
 * intents, then waits on the main looper until broadcasts, config fields, preferences or database
 * rows show the work finished. Each test edits the map from StubServer.data() and pushes it back
 * with setData before the service starts, so stubserver.Api answers with that test's numbers;
 * tearDown puts the data back. Results are read through XgService's static getters, ConfigStore,
 * SharePreferenceStore, CommonHelper and AppDatabase, and sent() checks which broadcasts went out.
 */
package service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import analytics.SharePreferenceStore;
import app.data.AppDatabase;
import app.data.ConfigStore;
import common.CommonHelper;
import common.FileUtils;
import manage.AppManager;
import model.Record;
import model.RecordManager;
import model.Settings;
import stubserver.StubServer;
import testing.AppTestBase;

/** J15: the service answers the intents the screens send it. */
@RunWith(RobolectricTestRunner.class)
public class XgServiceTest extends AppTestBase {

	/**
	 * JUnit runs the base class's setUpApp before this method, so app is already set when
	 * AppManager.initialize gets it.
	 */
	@Before
	public void setUp() {
		// as a screen's onCreate does before it starts the service
		AppManager.initialize(app);
	}

	@After
	public void tearDown() {
		// Drops the setData changes so the next test starts from the default data; JUnit runs this
		// before the base class's stopApp.
		StubServer.resetData();
	}

	/** The intent of CommonActivity.checkAppUpdate: update check, menus and their icons, feedback labels; then cache clearing. */
	@SuppressWarnings("unchecked")
	@Test
	public void updateCheckMenusLabelsAndCache() throws Exception {
		// With latest 1000 and minVersion 0, Api.isUpdate answers isUpdate 1 to any app version
		// from 0 to 999, which the test reads back as depth 1; forceBelow 0 keeps the ok -2 answer
		// off every request.
		Map<String, Object> data = StubServer.data();
		Map<String, Object> update = (Map<String, Object>) data.get("update");
		update.put("latest", 1000);
		update.put("minVersion", 0);
		update.put("forceBelow", 0);
		StubServer.setData(data);
		// tab 99 was viewed after the server's "new" time, tab 199 before it
		ConfigStore.load(app).nineViewed = true;
		// Long.MAX_VALUE is later than any time the server can send, so tab 99 counts as seen
		// after it whatever that time is.
		ConfigStore.appConfig.nineViewedTime = Long.MAX_VALUE;
		ConfigStore.appConfig.nineteenViewed = true;
		Intent check = new Intent(app, XgService.class);
		check.putExtra("KEY_CHECK_NEWVER", true);
		// false makes this an automatic check, so no toast is expected; userCheckWithNoUpdate
		// covers the user's case.
		check.putExtra("KEY_USER_CHECK_NEWVER", false);
		check.putExtra("KEY_CHECK_MENU_CFG", true);
		check.putExtra("KEY_CHECK_FEEDBACK_LABLE", true);
		// Start id 1 with flags 0; results are awaited below rather than asserted at once, because
		// the requests finish only while the looper is idled.
		Robolectric.buildService(XgService.class, check).create().startCommand(0, 1);

		// Three signals from separate requests are awaited together: the version broadcast, the
		// menu config and a non-empty label list.
		waitFor(() -> sent("com.xg.nine.xgservice.getversion") && XgService.getMenuCfg() != null
				&& !CommonHelper.getFeedbackLabels(app).isEmpty());
		Settings info = XgService.getUpdateInfo();
		assertEquals(1, info.depth);
		assertEquals(update.get("title"), info.avatarUrl);
		// Api.isUpdate sends apps.tid as cq_tid in the second entry of its cq list; the config is
		// expected to keep it.
		assertEquals(((Number) ((Map<String, Object>) data.get("apps")).get("tid")).intValue(),
				ConfigStore.appConfig.cqTid);
		// the feedback tip and the share texts are kept where FeedBackActivity and ShareActivity read them
		Map<String, Object> config = (Map<String, Object>) update.get("config");
		assertEquals(config.get("cue"), ConfigStore.appConfig.wxTips);
		assertTrue(ConfigStore.appConfig.nineViewed);
		assertFalse(ConfigStore.appConfig.nineteenViewed);
		assertEquals(config.get("app_wx_title"), SharePreferenceStore.load(app).appWxTitle);
		assertEquals(config.get("appClickTotal"), Long.valueOf(SharePreferenceStore.load(app).appClickTotal));
		assertEquals(data.get("feedbackLabels"), CommonHelper.getFeedbackLabels(app));
		// Api.menus sends at most the first 4 foot_channel entries, and all 4 are expected as
		// bookmarks.
		assertEquals(4, XgService.getMenuCfg().getBookmarks().size());
		// The icon rows get their own wait, since the first wait does not cover them.
		waitFor(() -> AppDatabase.getInstance(app).getUnselIcons(0).size() == 4);

		// clearing: the folders are emptied, then the size is told again
		File cached = new File(CommonHelper.imageDirPath, "cached.jpg");
		// FileOutputStream throws FileNotFoundException when the folder is missing, so the folder
		// is made first.
		FileUtils.ensureDir(CommonHelper.imageDirPath);
		try (FileOutputStream out = new FileOutputStream(cached)) {
			// 2048 zero bytes give the folder a size above zero before the clear.
			out.write(new byte[2048]);
		}
		Intent clear = new Intent(app, XgService.class);
		clear.putExtra("KEY_CLEAR_CACHE_SIZE", true);
		// A new service instance with start id 2 handles the clear intent.
		Robolectric.buildService(XgService.class, clear).create().startCommand(0, 2);
		waitFor(() -> sent("com.xg.nine.xgservice.clear.cache.finish") && sent("com.xg.nine.xgservice.check_cache_size"));
		assertFalse(cached.exists());
		// Comparing against formatSize(0L) keeps the test free of the size text's format.
		assertEquals(FileUtils.formatSize(0L), XgService.getCacheSize());
	}

	/** A server answer of ok -2 hands the forced update to the service, which tells the screens. */
	@SuppressWarnings("unchecked")
	@Test
	public void forcedUpdateFromAnyAnswer() {
		Map<String, Object> data = StubServer.data();
		Map<String, Object> update = (Map<String, Object>) data.get("update");
		// Api answers every request from a version between 1 and 999 with ok -2 and a msg of
		// title, content and url, before it looks at the path.
		update.put("forceBelow", 1000);
		StubServer.setData(data);
		// Only the label request is sent, so the forced update can only come from that request's
		// ok -2 answer.
		Intent labels = new Intent(app, XgService.class);
		labels.putExtra("KEY_CHECK_FEEDBACK_LABLE", true);
		Robolectric.buildService(XgService.class, labels).create().startCommand(0, 1);

		// The service is expected to start an intent carrying KEY_FORCE_UPDATE; Robolectric only
		// records started services, so peekStarted finds it and the next line runs it.
		waitFor(() -> peekStarted("KEY_FORCE_UPDATE") != null);
		Robolectric.buildService(XgService.class, peekStarted("KEY_FORCE_UPDATE")).create().startCommand(0, 1);
		waitFor(() -> sent("com.xg.nine.xgservice.getversion"));
		// depth 2 marks the forced update, and the title comes from the ok -2 msg.
		assertEquals(2, XgService.getUpdateInfo().depth);
		assertEquals(update.get("title"), XgService.getUpdateInfo().avatarUrl);
	}

	/** Asked by the user with nothing newer: the toast says so. */
	@SuppressWarnings("unchecked")
	@Test
	public void userCheckWithNoUpdate() {
		Map<String, Object> data = StubServer.data();
		Map<String, Object> update = (Map<String, Object>) data.get("update");
		// latest 1 gives isUpdate 0 to every version from 1 up.
		update.put("latest", 1);
		update.put("forceBelow", 0);
		StubServer.setData(data);
		Intent check = new Intent(app, XgService.class);
		check.putExtra("KEY_CHECK_NEWVER", true);
		check.putExtra("KEY_USER_CHECK_NEWVER", true);
		Robolectric.buildService(XgService.class, check).create().startCommand(0, 1);

		// Waits for any toast, then checks its text, so a toast of a different text fails the
		// assert instead of timing out.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(com.xg.jm.R.string.str_in_lastest_version), ShadowToast.getTextOfLatestToast());
		assertEquals(0, XgService.getUpdateInfo().depth);
	}

	/** Leaving the app sends the pending exposures (11); once taken they are marked sent. */
	@Test
	public void leavingUploadsExposures() {
		// Clears what earlier requests posted, so postedJson holds only this test's upload.
		StubServer.clearPosted();
		ArrayList<Record> records = new ArrayList<Record>();
		Record record = new Record();
		// 1234 is a marker the posted JSON is searched for below.
		record.type = 1234;
		record.code = 1;
		record.label = CommonHelper.getCurrentDateString();
		records.add(record);
		// Api.exposure rejects the whole batch with ok 101 unless each entry's time is eight
		// digits and its index and pid are comma lists of numbers.
		AppDatabase.getInstance(app).saveExps(records);

		Intent leave = new Intent(app, XgService.class);
		leave.putExtra("KEY_ACT_FINISH", true);
		Robolectric.buildService(XgService.class, leave).create().startCommand(0, 1);
		// The pending list empties only once the server takes the batch, so this wait also proves
		// the upload was accepted.
		waitFor(() -> AppDatabase.getInstance(app).getPendingExps(new RecordManager()).isEmpty());
		List<Map<String, Object>> posted = StubServer.postedJson("common/expAmoIns");
		// Exactly one post is expected, so the batch is sent once and not per record.
		assertEquals(1, posted.size());
		assertTrue(posted.get(0).get("exposure").toString().contains("1234"));
		assertTrue(posted.get(0).get("exposure").toString().contains("isNew=1"));
	}

	/**
	 * Scans every broadcast recorded for the application, so it matches a send at any earlier
	 * point and does not check their order.
	 */
	private static boolean sent(String action) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (action.equals(i.getAction()))
				return true;
		return false;
	}
}
