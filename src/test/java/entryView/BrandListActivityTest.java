/*
 * Opens BrandListActivity the two ways it accepts a brand. One is a BrandID extra, with the brand
 * itself handed to the application through setShareCallback. The other is a PushData JSON string,
 * later replaced by a second push through newIntent. Helpers read the pull-to-refresh list, count
 * the goods rows without the headers and build the first header view. The tests check the id
 * posted to brand/getAllProduct, the header texts and banner picked by is_show, the loading
 * dialog, and the detail page a goods row opens through TradeService.
 */
package entryView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import manage.NineApplication;
import model.BrandInfo;
import stubserver.StubServer;
import testing.AppTestBase;

/** J6: a brand's goods (14) under the header its is_show picks; opened by BrandID or by a brand push. */
@RunWith(RobolectricTestRunner.class)
public class BrandListActivityTest extends AppTestBase {

	@Before
	public void setUp() {
		// The server keeps posted requests across tests, so they are cleared to make get(0) and
		// the count of two refer to this test only.
		StubServer.clearPosted();
	}

	private static ListView list(BrandListActivity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.listView_brand_goods)).getRefreshableView();
	}

	private static int goodsRows(ListView list) {
		// Counts 0 until the list's adapter is a HeaderViewListAdapter; after that it counts only
		// the wrapped goods adapter's rows, leaving out the headers.
		return list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : 0;
	}

	/** The list's first header (the brand header). */
	private static View header(ListView list) {
		// With headers present, position 0 of the list's adapter is the first header view; with
		// none the helper gives null, which the waits treat as not loaded yet.
		return list.getHeaderViewsCount() == 0 ? null : list.getAdapter().getView(0, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void aBrandsGoodsLoadUnderItsBannerLogoAndCountdown() {
		// as a brand tap on the home lists opens it: the brand handed over, its id in the intent
		BrandInfo brand = new BrandInfo();
		brand.id = 501;
		brand.title = "Northwind Home";
		brand.desc = "Towels, cups and cushions";
		brand.img = "http://img.example/brand-501_640x260.png";
		brand.logo = "http://img.example/brand-501-logo_160x80.png";
		brand.isShow = 1;
		// 3 * 86400 = 259200 seconds, three days, so the countdown text shown in the header
		// contains 天.
		brand.lastTime = 3 * 86400;
		((NineApplication) app).setShareCallback(brand);
		Intent intent = new Intent(app, BrandListActivity.class).putExtra("BrandID", 501);
		BrandListActivity activity = Robolectric.buildActivity(BrandListActivity.class, intent).setup().get();
		ListView list = list(activity);

		// Both the goods and the header appear only after the server answers, so the wait needs at
		// least four rows and a header.
		waitFor(() -> goodsRows(list) >= 4 && header(list) != null);
		// The posted JSON holds the id as a long, so it is compared with 501L.
		assertEquals(501L, StubServer.postedJson("brand/getAllProduct").get(0).get("id"));
		assertEquals("Northwind Home", ((TextView) activity.findViewById(R.id.tv_brand_name)).getText().toString());
		View header = header(list);
		assertEquals("Northwind Home", text(header, R.id.tv_brand_goods_name));
		assertEquals("Towels, cups and cushions", text(header, R.id.tv_brand_list_notice));
		assertTrue(text(header, R.id.brand_goods_timer).contains("天"));
		// the banner comes from the server through the brand's image task
		waitFor(() -> ((ImageView) header(list).findViewById(R.id.iv_brand_goods_title))
				.getDrawable() instanceof BitmapDrawable);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aBrandPushOpensOrReplacesTheBrandAndItsGoodsOpenTheirDetail() {
		Intent push = new Intent(app, BrandListActivity.class).putExtra("PushData",
				"{\"id\":\"502\",\"title\":\"Blue Lake Sports\",\"desc\":\"Shoes\",\"is_show\":2,\"last_time\":86400,"
						+ "\"logo\":\"http://img.example/brand-502-logo_160x80.png\"}");
		ActivityController<BrandListActivity> controller = Robolectric.buildActivity(BrandListActivity.class, push).setup();
		BrandListActivity activity = controller.get();
		ListView list = list(activity);
		waitFor(() -> goodsRows(list) > 0 && header(list) != null);
		// is_show 2: name and countdown without the banner
		assertEquals("Blue Lake Sports", text(header(list), R.id.tv_brand_goods_name));
		assertNull(header(list).findViewById(R.id.iv_brand_goods_title));

		// a second push while the screen is open: the loading dialog goes once the goods are in
		controller.newIntent(new Intent(app, BrandListActivity.class).putExtra("PushData",
				"{\"id\":\"503\",\"title\":\"Tea Garden\",\"desc\":\"Teas\",\"is_show\":0,\"last_time\":86400}"));
		// Taken right after newIntent, so the reference is the loading dialog that this second
		// push shows.
		Dialog loading = ShadowDialog.getLatestDialog();
		// Waits for the second request and for loading to end; the idle then runs the queued
		// dismissal before isShowing is checked.
		waitFor(() -> StubServer.posted("brand/getAllProduct").size() == 2 && !activity.isLoading);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(loading.isShowing());
		assertEquals(503L, StubServer.postedJson("brand/getAllProduct").get(1).get("id"));
		// With is_show 0 the header has no brand name view.
		assertNull(header(list).findViewById(R.id.tv_brand_goods_name));

		// a goods row (under the first day's header) opens its detail page
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(1, null, list);
		String title = text(row, R.id.textview_notice);
		long pid = 0;
		// Finds the goods' pid by matching the row's title in the stub data; if no title matches,
		// pid stays 0 and the final assert fails.
		for (Map<String, Object> g : (List<Map<String, Object>>) StubServer.data().get("goods"))
			if (title.equals(g.get("title")))
				pid = ((Number) g.get("pid")).longValue();
		// Records the number of pages already shown, so the page opened by this click is the one
		// at index shown.
		int shown = TradeService.shownPages.size();
		row.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The item id is 40000000000 + pid written in decimal; for example, pid 7 gives
		// "40000000007".
		assertEquals(String.valueOf(40000000000L + pid), ((ItemDetailPage) TradeService.shownPages.get(shown)).itemId);
	}
}
