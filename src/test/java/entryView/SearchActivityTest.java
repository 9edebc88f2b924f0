/*
 * Drives SearchActivity under Robolectric with the intent for category 3, waits for its goods
 * adapter to fill from StubServer's replies, and checks the JSON the activity posted to
 * search/getCatProducts. The helpers build the activity, reach the ListView inside the
 * pull-to-refresh wrapper and read one goods row's title. titlesOf collects the titles
 * StubServer's data holds for a category, so a row can be matched to its category without fixing
 * the row order. Each test clears the posted record first, so any request list it reads holds only
 * that test's calls.
 */
package entryView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.trade.TradeService;
import com.vendor.pulltorefresh.PullToRefreshListView;
import com.xg.jm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import callback.ResultCallback;
import model.GoodsItem;
import model.Session2;
import stubserver.StubServer;
import testing.AppTestBase;

/** J4: a category's goods (15) in pages, the next page as the list nears its end, the left menu. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppTestBase {

	@Before
	public void setUp() {
		// Without this clear, requests left by an earlier test would sit at index 0, where the
		// tests look for this activity's first request.
		StubServer.clearPosted();
	}

	/** The intent the home screen's left menu sends for its first row (women's wear, id 3) on the 9.9 channel. */
	private SearchActivity open() {
		Intent intent = new Intent(app, SearchActivity.class);
		intent.putExtra("titleName", R.string.str_left_nvzhuang);
		intent.putExtra("focusId", 0);
		intent.putExtra("typeId", 3);
		intent.putExtra("categoryId", 99);
		// setup() runs create, start and resume, so the first page request is already under way
		// when the activity is returned.
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	private static ListView list(SearchActivity activity) {
		// Headers and the adapter belong to the inner ListView, not to the pull-to-refresh wrapper
		// that holds it.
		return ((PullToRefreshListView) activity.findViewById(R.id.listView_search_goods)).getRefreshableView();
	}

	private static String title(ListView list, int row) {
		ListAdapter adapter = list.getAdapter();
		// Adapter positions count header views first, so goods row 0 is at position
		// getHeaderViewsCount(); with one header, row 0 is position 1.
		View view = adapter.getView(list.getHeaderViewsCount() + row, null, list);
		return ((TextView) view.findViewById(R.id.textview_notice)).getText().toString();
	}

	@Test
	public void categoryGoodsLoadInPagesAndTheNextPageIsAskedForNearTheEnd() {
		SearchActivity activity = open();
		ListView list = list(activity);
		// Ten rows mark the first page. The count is read from the activity's own adapter, which
		// has no header positions in it.
		waitFor(() -> activity.goodsAdapter.getCount() == 10);
		assertTrue(titlesOf(3).contains(title(list, 0)));
		// Numbers parsed from the posted JSON come back as Long, hence 1L and 3L here.
		assertEquals(1L, StubServer.postedJson("search/getCatProducts").get(0).get("page"));
		assertEquals(3L, StubServer.postedJson("search/getCatProducts").get(0).get("id"));

		// the user scrolls down near the end of the first page and flings on
		list.setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		// The list was placed at row 5 of 10 and laid out by the idle; the scroll then fires the
		// callbacks that make the activity ask for the next page.
		list.smoothScrollBy(100, 0);
		// Twenty rows mean a second page of ten was appended to the first, and row 19 comes from
		// that page.
		waitFor(() -> activity.goodsAdapter.getCount() == 20);
		assertTrue(titlesOf(3).contains(title(list, 19)));
		// Page 2 is looked for over every request, not at a fixed index, because the scroll can
		// fire more than one request.
		boolean askedPage2 = false;
		for (Map<String, Object> asked : StubServer.postedJson("search/getCatProducts"))
			askedPage2 |= Long.valueOf(2).equals(asked.get("page")) && Long.valueOf(3).equals(asked.get("id"));
		assertTrue(askedPage2);
	}

	@Test
	public void theLeftMenuChangesTheCategoryAndAGoodsTapOpensTheDetail() {
		SearchActivity activity = open();
		ListView list = list(activity);
		waitFor(() -> activity.goodsAdapter.getCount() == 10);

		// second menu row: men's wear, id 2 (two goods); the earlier list goes
		GridView menu = (GridView) activity.findViewById(R.id.gridview_left_menu);
		// Position 1 is the second menu row. A null view and id 0 are enough to fire the item
		// click for that position.
		menu.performItemClick(null, 1, 0);
		// Also waiting for a non-null adapter keeps the test from reading rows while the list
		// changes over to the new category.
		waitFor(() -> activity.goodsAdapter.getCount() == 2 && list.getAdapter() != null);
		assertEquals(app.getString(R.string.str_left_nanzhuang),
				((TextView) activity.findViewById(R.id.text_search_title)).getText().toString());
		List<Map<String, Object>> asked = StubServer.postedJson("search/getCatProducts");
		// The last request carries the new category; the first one was for id 3.
		assertEquals(2L, asked.get(asked.size() - 1).get("id"));
		assertTrue(titlesOf(2).contains(title(list, 0)));

		// a late reply for the category left behind is dropped
		ResultCallback<Session2> late = new ResultCallback<Session2>();
		late.code = 100;
		late.data = new Session2();
		late.data.getLines().add(new GoodsItem());
		// The reply is tagged with category 3 while category 2 is on screen. The count staying at
		// 2 shows a reply is applied only for the category now shown.
		activity.onSession(late, 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, activity.goodsAdapter.getCount());

		// a tap on a goods row opens its detail page through the trade SDK
		int shown = TradeService.shownPages.size();
		// The page count was taken just before the tap, so the check holds whatever pages earlier
		// tests left in the static list.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown + 1, TradeService.shownPages.size());
		assertTrue(TradeService.shownPages.get(shown).toString().startsWith("ItemDetailPage"));
	}

	/** Back to top shows as the list moves back up with its fifth row past the top, and goes as it moves on down. */
	@Test
	public void backToTopShowsOnTheWayUpPastRowFiveAndGoesOnTheWayDown() {
		SearchActivity activity = open();
		ListView list = list(activity);
		waitFor(() -> activity.goodsAdapter.getCount() == 10);
		View top = activity.findViewById(R.id.imageview_search_top);
		list.setSelection(7);
		shadowOf(Looper.getMainLooper()).idle();
		// Ten rows may not let the list settle exactly on row 7, so the test only needs the first
		// visible row to be at 5 or beyond.
		assertTrue(list.getFirstVisiblePosition() >= 5);
		// The same 10-pixel move up and then down makes the button show and then go, so its
		// visibility follows the scroll direction as well as the position.
		list.scrollListBy(-10);
		assertEquals(View.VISIBLE, top.getVisibility());
		list.scrollListBy(10);
		assertEquals(View.GONE, top.getVisibility());
	}

	@SuppressWarnings("unchecked")
	private static List<String> titlesOf(int category) {
		List<String> titles = new ArrayList<String>();
		// Reads the goods list straight from StubServer's data; Number.intValue matches the
		// category whatever numeric type the parsing produced.
		for (Map<String, Object> g : (List<Map<String, Object>>) StubServer.data().get("goods"))
			if (((Number) g.get("category")).intValue() == category)
				titles.add((String) g.get("title"));
		return titles;
	}
}
