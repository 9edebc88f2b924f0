/*
 * Opens MainActivity against the stub server and reads the home screen's goods lists as a user
 * sees them. The rows helper renders every adapter position, turning a header into "[date|title]"
 * and a goods row into its title. Lists, clicks and uploads happen on background requests, so each
 * test waits with waitFor for rows or posted requests before asserting, and idles the main looper
 * after taps. setUp reloads ConfigStore from the test's empty preferences and clears the shown
 * trade pages and the record of posted requests; tearDown restores the stub server's data, which
 * tests edit through data() and setData(). The tests cover grouping by day and the routing of
 * goods, banner and brand clicks, once-a-day exposure logging and its upload from XgService, pull
 * to refresh, and the sub-tab red points.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.vendor.pulltorefresh.PullToRefreshListView;
import com.xg.jm.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import adapter.GoodsListAdapter;
import app.data.AppDatabase;
import app.data.ConfigStore;
import entryView.BrandListActivity;
import entryView.MainActivity;
import entryView.TopicActivity;
import model.GoodsItem;
import model.Record;
import model.RecordManager;
import service.XgService;
import stubserver.StubServer;
import testing.AppTestBase;
import widget.AutoScrollViewPager;

/** J3: the goods lists of the home screen, the first sub-tab (99) as MainActivity shows it. */
@RunWith(RobolectricTestRunner.class)
public class FragmentCombineTest extends AppTestBase {

	@Before
	public void setUp() {
		// a fresh process: the config comes from this test's (empty) preferences
		ConfigStore.load(app);
		// shownPages and the posted-request log are static, so entries from an earlier test would
		// otherwise be read as this test's.
		TradeService.shownPages.clear();
		StubServer.clearPosted();
	}

	@After
	public void tearDown() {
		// Tests change the stub data with setData. Resetting it here keeps the next test on the
		// default data.
		StubServer.resetData();
	}

	@Test
	public void theFirstChannelArrivesUnderDatedHeadersAndItsGoodsAndBannerOpenTheirPages() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.listView_nine_goods);
		ListView list = pull.getRefreshableView();
		// The list is filled by a background request, so the test waits until the first channel's
		// goods are rendered.
		waitFor(() -> rows(list).contains("Cotton T-shirt 纯棉T恤"));

		// The list request of the first sub-tab carries type 99. JSON numbers arrive as Long,
		// hence 99L.
		assertEquals(99L, StubServer.postedJson("goods/goodsList").get(0).get("type"));
		List<String> rows = rows(list);
		// Day headers show their date as M月d日 from day(), so the expected texts do not depend on
		// the day the test runs.
		String today = "[" + day(0) + "|9.9包邮]", yesterday = "[" + day(1) + "|9.9包邮]";
		assertEquals("[|Hot today]", rows.get(0));
		// Comparing indexOf results checks the order of rows: today's header, its goods,
		// yesterday's header, then yesterday's goods.
		assertTrue(rows.indexOf(today) < rows.indexOf("Cotton T-shirt 纯棉T恤"));
		assertTrue(rows.indexOf("Cotton T-shirt 纯棉T恤") < rows.indexOf(yesterday));
		assertTrue(rows.indexOf(yesterday) < rows.indexOf("Canvas Tote Bag"));
		View page = (View) pull.getParent();
		assertEquals("New goods every day at 10:00", text(page, R.id.text_server_notice));
		// without a rank from the server a row's badge is its place in its day's group
		assertEquals("2", text(goods(list).getView(rows.indexOf("Phone Stand"), null, list), R.id.text_count));

		// a goods tap: the goods detail of the trade SDK, and its click statistic (5)
		int at = rows.indexOf("Cotton T-shirt 纯棉T恤");
		// layout_root_content is the clickable part of a goods row. Clicking it on a freshly made
		// view runs the adapter's handler for that position.
		goods(list).getView(at, null, list).findViewById(R.id.layout_root_content).performClick();
		idle();
		// The detail page carries the item id that the stub data gives goods 1001.
		assertEquals("40000001001", ((ItemDetailPage) TradeService.shownPages.get(0)).itemId);
		waitFor(() -> !StubServer.posted("appApi/clickTotal").isEmpty());
		Map<String, Object> click = StubServer.postedJson("appApi/clickTotal").get(0);
		// The click statistic sends pid and gtype as strings, with gtype "0" for a goods row.
		assertEquals("1001", click.get("pid"));
		assertEquals("0", click.get("gtype"));

		// a banner tap: the first banner is a topic
		started();
		View banner = page.findViewById(R.id.viewpager_content);
		// A real down/up pair is sent, because the auto-scrolling pager reacts to touch events
		// rather than to performClick.
		tap(banner);
		idle();
		Intent topic = shadowOf(main).getNextStartedActivity();
		assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
		// The first banner of the stub data is topic 1, titled "Summer picks".
		assertEquals(1, topic.getIntExtra("KEY_ID", 0));
		assertEquals("Summer picks", topic.getStringExtra("KEY_TITLE"));
		// a tap while the second banner slides in: the pager takes it, and its auto scrolling goes on to the third
		AutoScrollViewPager pager = (AutoScrollViewPager) banner;
		// A smooth scroll to item 1 is followed by a tap during the slide. Idling the looper for
		// 5500 ms then shows that the auto scroll still moves on to item 2.
		pager.setCurrentItem(1, true);
		tap(banner);
		started();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
		assertEquals(2, pager.getCurrentItem());

		// a brand row opens the brand screen alone
		int shown = TradeService.shownPages.size();
		goods(list).getView(rows(list).indexOf("Blue Lake Sports"), null, list).findViewById(R.id.layout_root_content).performClick();
		idle();
		List<Intent> opened = started();
		// Exactly one activity starts, it is BrandListActivity, and no trade page is added.
		assertEquals(1, opened.size());
		assertEquals(BrandListActivity.class.getName(), opened.get(0).getComponent().getClassName());
		assertEquals(shown, TradeService.shownPages.size());
	}

	/** Rows seen well enough are logged once a day (pid, code 1) and go up with the exposure upload (11) as the home screen is left. */
	@Test
	@Config(qualifiers = "w360dp-h900dp") // a screen tall enough for whole rows under the banner
	@SuppressWarnings("unchecked")
	public void visibleRowsAreLoggedOnceADayAndUploaded() {
		// A fresh config has exposure logging off. The flag is saved before the home screen is
		// built, because the screen reads it from the stored config.
		ConfigStore.appConfig.exposureEnabled = true; // as the update check's is_exposure stores it
		ConfigStore.save(app);
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		PullToRefreshListView pull = (PullToRefreshListView) home.get().findViewById(R.id.listView_nine_goods);
		ListView list = pull.getRefreshableView();
		// pendingPids reads the pending exposure records of code 1 from the database and returns
		// the pid stored in each record's type.
		waitFor(() -> !pendingPids().isEmpty());
		List<Integer> logged = pendingPids();
		List<Integer> seen = new ArrayList<Integer>();
		// Only attached child views tagged with a GoodsViewHolder are goods rows on screen. A
		// row's list position minus the header count gives its adapter index, and from that its
		// pid.
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).getTag() instanceof GoodsListAdapter.GoodsViewHolder)
				seen.add(goods(list).getGoods(list.getPositionForView(list.getChildAt(i)) - list.getHeaderViewsCount()).pid);
		// Every logged pid must be a row on screen, and pid 1012 at the bottom of the list must
		// not be logged.
		assertTrue(seen + " " + logged, seen.containsAll(logged));
		assertFalse(logged.contains(1012)); // the last row, far below

		// the same rows shown again the same day (after a pull) are not logged again
		Map<String, Object> data = StubServer.data();
		// Dropping the first channel removes the server notice, so its disappearance below tells
		// the test that the refreshed list has arrived.
		listOf(data, "channels").remove(0);
		StubServer.setData(data); // the notice goes: a sign that the new list is in
		pullDown(pull);
		waitFor(() -> ((View) pull.getParent()).findViewById(R.id.layout_nine_server_notice).getVisibility() == View.GONE);
		idle();
		// The same rows shown again on the same day add no records, so the pending pids are
		// unchanged.
		assertEquals(logged, pendingPids());

		// leaving the home screen has the service send them, and stop
		home.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent leave = peekStarted("KEY_ACT_FINISH");
		assertNotNull(leave);
		// The service is not run by the framework, so the test builds it with that intent and
		// delivers one command. It stops itself after sending.
		XgService service = Robolectric.buildService(XgService.class, leave).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
		waitFor(() -> !StubServer.posted("common/expAmoIns").isEmpty());
		Map<String, Object> today = (Map<String, Object>) listOf(StubServer.postedJson("common/expAmoIns").get(0), "exposure").get(0);
		// The first exposure entry carries the logged pids joined by commas. For example, [1001,
		// 1002] becomes "1001,1002" once the brackets and spaces are stripped.
		assertEquals(logged.toString().replaceAll("[\\[\\] ]", ""), today.get("pid"));
	}

	/** A pull asks the server again (3) and shows what it has now, where the cache would show the old list. */
	@Test
	public void aPullFetchesTheListAnew() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.listView_nine_goods);
		ListView list = pull.getRefreshableView();
		waitFor(() -> rows(list).contains("Cotton T-shirt 纯棉T恤"));
		// Counting the list requests made so far lets the test show that the pull posts a new one
		// instead of showing the cached list.
		int asked = StubServer.posted("goods/goodsList").size();

		Map<String, Object> data = StubServer.data();
		Map<String, Object> fresh = new LinkedHashMap<String, Object>();
		fresh.put("pid", 1201);
		fresh.put("title", "Fresh Basket");
		fresh.put("price", "9.90");
		fresh.put("channels", Arrays.asList(99));
		fresh.put("days_ago", 0);
		// The added goods belongs to channel 99 and is dated today, so it lands in the first
		// sub-tab's today group.
		listOf(data, "goods").add(fresh);
		StubServer.setData(data);

		pullDown(pull);
		waitFor(() -> rows(list).contains("Fresh Basket"));
		assertTrue(StubServer.posted("goods/goodsList").size() > asked);
	}

	/** A sub-tab's red point goes once its list has shown, and the "viewed" flag keeps it gone on the next start. */
	@Test
	public void aSubTabsRedPointGoesWhenItsListShowsAndStaysGone() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first tab's red point goes once its list has shown, while the second's stays until
		// that tab is opened.
		waitFor(() -> main.findViewById(R.id.imageview_first_red_point).getVisibility() != View.VISIBLE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageview_second_red_point).getVisibility());

		// Opening the second sub-tab requests type 199 and clears that tab's red point, but not
		// the third's.
		tap(main.findViewById(R.id.layout_top_second));
		waitFor(() -> main.findViewById(R.id.imageview_second_red_point).getVisibility() != View.VISIBLE);
		assertTrue(StubServer.postedJson("goods/goodsList").stream().anyMatch(r -> Long.valueOf(199).equals(r.get("type"))));
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageview_third_red_point).getVisibility());

		// a topic row of that tab opens its topic, and its click is counted under the goods id
		ListView second = ((PullToRefreshListView) main.findViewById(R.id.listView_nineteen_goods)).getRefreshableView();
		waitFor(() -> rows(second).contains("Tea week"));
		started();
		goods(second).getView(rows(second).indexOf("Tea week"), null, second).findViewById(R.id.layout_root_content).performClick();
		idle();
		// The topic row opens topic 2, and its click is counted under the goods pid 1102.
		assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("KEY_ID", 0));
		waitFor(() -> !StubServer.posted("appApi/clickTotal").isEmpty());
		assertEquals("1102", StubServer.postedJson("appApi/clickTotal").get(0).get("pid"));

		// The config is reloaded from preferences as a new process would load it. The viewed flags
		// of the first two tabs survive, and the third tab's does not exist yet.
		ConfigStore.load(app); // the next start reads the flags back
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		assertFalse(again.findViewById(R.id.imageview_first_red_point).getVisibility() == View.VISIBLE);
		assertFalse(again.findViewById(R.id.imageview_second_red_point).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, again.findViewById(R.id.imageview_third_red_point).getVisibility());
	}

	// ---------------------------------------------------------------- helpers

	private static GoodsListAdapter goods(ListView list) {
		// A list with header views wraps its adapter in a HeaderViewListAdapter. Before that the
		// helper returns null, and rows then returns an empty list.
		return list.getAdapter() instanceof HeaderViewListAdapter
				? (GoodsListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : null;
	}

	/** The rows as the user reads them: "[date|title]" for a header, the goods title for a goods row. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		GoodsListAdapter adapter = goods(list);
		// Every adapter position is rendered with a new view, so the rows include those scrolled
		// off screen.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			GoodsItem item = adapter.getGoods(i);
			rows.add(item.header ? "[" + text(row, R.id.text_date) + "|" + text(row, R.id.text_notice) + "]"
					: text(row, R.id.textview_notice));
		}
		return rows;
	}

	private List<Integer> pendingPids() {
		List<Integer> pids = new ArrayList<Integer>();
		// Records of other codes are skipped. For code 1, the pid is kept in type.
		for (Record r : AppDatabase.getInstance(app).getPendingExps(new RecordManager()))
			if (r.code == 1)
				pids.add(r.type);
		return pids;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> listOf(Map<String, Object> data, String key) {
		return (List<Object>) data.get(key);
	}

	private static String day(int daysAgo) {
		// The L suffix makes the product a long. The date is formatted in the default time zone,
		// as the app's headers are expected to be.
		return new SimpleDateFormat("M月d日").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// The down and the up land at the same point (5, 5), 50 ms apart, so they read as a tap
		// rather than a drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
	}

	/** A finger drawn down the list from its top, then released. */
	private static void pullDown(PullToRefreshListView pull) {
		long t = SystemClock.uptimeMillis();
		float x = 100;
		// The finger moves 450 px down from y = 10. The 400 ms idle below lets the header open and
		// the refresh start.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 60, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, 460, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, 460, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the header opens, then the refresh starts
	}
}
