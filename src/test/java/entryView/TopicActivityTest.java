/*
 * Tests TopicActivity against StubServer topics. Topic 1 shows a carousel header over a list of
 * day headers and goods; topic 2 shows section banners with two goods per row. inner unwraps the
 * HeaderViewListAdapter that ListView puts around an adapter once it has headers, so counts and
 * positions are the activity's own. sourceId builds the item id a goods tap hands the trade SDK.
 * Taps are checked by counting TradeService.shownPages before and after, which keeps each check
 * independent of pages opened earlier.
 */
package entryView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.vendor.pulltorefresh.PullToRefreshListView;
import com.xg.jm.R;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import adapter.AdImgPagerAdapter;
import adapter.TopicGoodsAdapter;
import stubserver.StubServer;
import testing.AppTestBase;

/** J5: a topic's goods (8), as carousel plus list or as section banners plus the two-up grid; taps; refresh. */
@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest extends AppTestBase {

	@Before
	public void setUp() {
		StubServer.clearPosted();
	}

	/** The intent a banner or goods of type "topic" sends. */
	private TopicActivity open(int id, String title) {
		Intent intent = new Intent(app, TopicActivity.class);
		intent.putExtra("KEY_ID", id);
		intent.putExtra("KEY_TITLE", title);
		intent.putExtra("KEY_IMG_URL", "http://img.example/topic-" + id + "_640x260.png");
		intent.putExtra("CLICK_COUNT", 1);
		// setup() brings the activity to resumed, which starts the special/getSpecial request for
		// KEY_ID.
		return Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
	}

	private static ListView list(TopicActivity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.listView_topic_goods)).getRefreshableView();
	}

	private static ListAdapter inner(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// ListView wraps its adapter only when it has headers or footers, so the instanceof
		// handles both cases.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static String sourceId(int pid) {
		// 40000000000 plus the pid: for pid 1001 this gives 40000001001.
		return String.valueOf(40000000000L + pid);
	}

	@Test
	public void aTopicLoadsAsCarouselAndListAndATapOpensTheGoods() {
		TopicActivity activity = open(1, "Summer picks");
		ListView list = list(activity);
		// three day headers and ten goods under one carousel header
		waitFor(() -> inner(list) != null && inner(list).getCount() == 13);
		assertEquals("Summer picks", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
		assertEquals(1, list.getHeaderViewsCount());
		// The posted id is the intent's KEY_ID, read back from the JSON as a Long.
		assertEquals(1L, StubServer.postedJson("special/getSpecial").get(0).get("id"));

		// the first goods (row 1, under the "Hot now" header) opens its detail
		View row = inner(list).getView(1, null, list);
		assertEquals("Cotton T-shirt 纯棉T恤", ((TextView) row.findViewById(R.id.textview_notice)).getText().toString());
		int shown = TradeService.shownPages.size();
		row.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown + 1, TradeService.shownPages.size());
		// The first goods of topic 1 is pid 1001, so its detail page carries 40000001001.
		assertEquals(sourceId(1001), ((ItemDetailPage) TradeService.shownPages.get(shown)).itemId);

		// a tap on the carousel opens no goods row
		View carousel = list.getAdapter().getView(0, null, list);
		ViewPager pager = (ViewPager) carousel.findViewById(R.id.viewpager_content);
		((AdImgPagerAdapter) pager.getAdapter()).getIconView(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The count is unchanged from the goods tap above, so the carousel image opened no detail
		// page.
		assertEquals(shown + 1, TradeService.shownPages.size());
	}

	@Test
	public void pullToRefreshReloadsTheTopicUnderOneCarousel() {
		TopicActivity activity = open(1, "Summer picks");
		ListView list = list(activity);
		waitFor(() -> inner(list) != null && inner(list).getCount() == 13);
		// The item object is kept so the reload can be detected by identity; the test relies on a
		// new reply giving new objects.
		Object shownGoods = inner(list).getItem(1);
		// the header's pull, as the list's refresh starts it
		((PullToRefreshListView) activity.findViewById(R.id.listView_topic_goods)).setRefreshing();
		waitFor(() -> inner(list) != null && inner(list).getItem(1) != shownGoods, 50);
		// the goods of the new answer, under the one carousel
		assertTrue(inner(list).getItem(1) != shownGoods);
		// Still 13 rows and one header, so the refresh replaced the rows and added no second
		// carousel.
		assertEquals(13, inner(list).getCount());
		assertEquals(1, list.getHeaderViewsCount());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aSectionTopicShowsTheTwoUpGridAndItsRightHalfOpensItsGoods() {
		// The expected goods are read from the second topic's first section in the data, not from
		// a fixed pid.
		Map<String, Object> topic = ((List<Map<String, Object>>) StubServer.data().get("topics")).get(1);
		List<Map<String, Object>> sections = (List<Map<String, Object>>) topic.get("sections");
		List<Number> firstGoods = (List<Number>) sections.get(0).get("goods");
		TopicActivity activity = open(2, "Tea week");
		ListView list = list(activity);
		// Waiting on the adapter's class, not a row count, lets the test check the count
		// afterwards.
		waitFor(() -> inner(list) instanceof TopicGoodsAdapter);
		// two section banners, so the two-image header, then a banner row per section and a row per two goods
		assertEquals(0, activity.layoutModel);
		assertEquals(1, list.getHeaderViewsCount());
		assertTrue(activity.twoLeftView != null && activity.twoRightView != null);
		TopicGoodsAdapter adapter = (TopicGoodsAdapter) inner(list);
		assertEquals(2 + 2 + 2, adapter.getCount());

		// Position 1 is taken as the first two-goods row. Its right half holds the first section's
		// second goods, hence firstGoods.get(1).
		View pair = adapter.getView(1, null, list);
		// Only the first character, the currency sign, is checked, so the price itself can change
		// with the data.
		assertEquals("￥", ((TextView) pair.findViewById(R.id.textview_new_price_topic_right)).getText().toString().substring(0, 1));
		int shown = TradeService.shownPages.size();
		pair.findViewById(R.id.layout_topic_double_goods_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(sourceId(firstGoods.get(1).intValue()), ((ItemDetailPage) TradeService.shownPages.get(shown)).itemId);

		// a failed refresh over the sections keeps them: a toast, no reload view
		activity.onSessionList(null);
		shadowOf(Looper.getMainLooper()).idle();
		// The null reply stands for a failed request. With sections already shown, the activity
		// must toast the network error and keep the reload layout hidden.
		assertEquals(app.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_topic_reload).getVisibility());
	}
}
