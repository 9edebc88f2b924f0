package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.page.MyCartsPage;
import com.alibaba.sdk.android.trade.page.MyOrdersPage;
import com.alibaba.sdk.android.trade.page.Page;
import com.xg.jm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.data.ConfigStore;
import app.data.UserStorage;
import common.CommonHelper;
import common.TradeHelper;
import entryView.MainActivity;
import entryView.SettingActivity;
import entryView.WebViewActivity;
import testing.AppTestBase;

/** J7: the personal centre tab of the home screen; sign-in through the trade SDK fills the header. */
@RunWith(RobolectricTestRunner.class)
public class FragmentPersonalTest extends AppTestBase {

	/** The nick of the stand-in sign-in's user, as stubs/sdk-user.properties writes it (UTF-8). */
	private static final String NICK = "小B";

	/**
	 * The controller is kept so a test can pause, stop and destroy this home screen.
	 */
	private ActivityController<MainActivity> home;
	private MainActivity main;

	@Before
	public void setUp() {
		// the SDK's sign-in lives as long as the process: start signed out
		LoginService login = TradeHelper.getLoginService();
		login.getSession().setUser(null);
		// A listener left over from an earlier test would otherwise keep counting sign-ins.
		login.setSessionListener(null);
		TradeService.shownPages.clear();
		home = Robolectric.buildActivity(MainActivity.class).setup();
		main = home.get();
		main.findViewById(R.id.layout_bottom_personal_center).performClick();
		idle();
	}

	/** The home screen made anew (turned, say): the new personal centre hears of a sign-out elsewhere. */
	@Test
	public void aNewHomeScreensHeaderFollowsTheSession() {
		// The first home screen is destroyed so the new one's personal centre is the one that must
		// react to the logout below.
		home.pause().stop().destroy();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_bottom_personal_center).performClick();
		idle();
		View notLogin = main.findViewById(R.id.layout_not_login);
		// The sign-in completes within the click, so the header is hidden right after it.
		notLogin.performClick();
		assertEquals(View.INVISIBLE, notLogin.getVisibility());

		TradeHelper.getLoginService().logout(null, null);
		assertEquals(View.VISIBLE, notLogin.getVisibility());
	}

	@Test
	public void signInFillsTheHeaderAndTheGridAndOrderTabsOpenTheirScreens() {
		View notLogin = main.findViewById(R.id.layout_not_login);
		assertEquals(View.VISIBLE, notLogin.getVisibility());

		notLogin.performClick();

		assertEquals(View.INVISIBLE, notLogin.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_login_in_info).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.personal_head).getVisibility());
		assertEquals(NICK, ((TextView) main.findViewById(R.id.personal_nikename)).getText().toString());
		// The stored login state is enabled and holds the nick.
		assertTrue(UserStorage.loadLoginState(app).enabled);
		assertEquals(NICK, UserStorage.loadLoginState(app).value);

		// order tab 2 and the cart go to the trade SDK's pages
		main.findViewById(R.id.btn_order_to_shipped).performClick();
		GridView grid = (GridView) main.findViewById(R.id.personal_gird_item);
		// The grid has 8 items; positions 3 and 7 are used below.
		assertEquals(8, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Page orders = TradeService.shownPages.get(0);
		assertEquals(2, ((MyOrdersPage) orders).status);
		assertTrue(TradeService.shownPages.get(1) instanceof MyCartsPage);

		// grid item 3 opens the settings
		started();
		// Grid item 3 opens SettingActivity, and no trade page.
		grid.performItemClick(null, 3, 3);
		assertEquals(SettingActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// signing out elsewhere clears the header
		TradeHelper.getLoginService().logout(null, null);
		assertEquals(View.VISIBLE, notLogin.getVisibility());
		assertFalse(UserStorage.loadLoginState(app).enabled);
	}

	/** The register tips show once: "I know" records the click, closes and opens the register page. */
	@Test
	public void registerTipsShowOnceAndOpenTheRegisterPage() {
		GridView grid = (GridView) main.findViewById(R.id.personal_gird_item);
		started();
		// The first click on item 7 only shows the tips dialog and starts nothing.
		grid.performItemClick(null, 7, 7);
		Dialog tips = ShadowDialog.getLatestDialog();
		assertTrue(tips.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());

		tips.findViewById(R.id.textview_i_know).performClick();

		assertFalse(tips.isShowing());
		// The click is recorded in a stored flag, and that flag makes the next click on item 7
		// open the page directly.
		assertTrue(CommonHelper.isRegisterClicked(app));
		Intent register = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), register.getComponent().getClassName());
		// The register page opens with the URL from ConfigStore and with ACCOUNT set, so it closes
		// with 9999 on a login page.
		assertEquals(ConfigStore.urlConfig.taobaoRegisterUrl, register.getStringExtra("KEY_WEBURL"));
		assertTrue(register.getBooleanExtra("ACCOUNT", false));

		// the second time the page opens at once
		grid.performItemClick(null, 7, 7);
		// The latest dialog is still the first one, so no new tips dialog was made.
		assertEquals(tips, ShadowDialog.getLatestDialog());
		assertEquals(WebViewActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// the register page closing with 9999 asks for the sign-in, once
		int[] signIns = {0};
		// The count lives in an array so the lambda can change it. Only events with true count as
		// sign-ins.
		TradeHelper.getLoginService().setSessionListener(in -> signIns[0] += in ? 1 : 0);
		// The 9999 result leads to exactly one sign-in and fills the nick in the header.
		shadowOf(main).receiveResult(register, 9999, null);
		idle();
		assertEquals(1, signIns[0]);
		assertEquals(NICK, ((TextView) main.findViewById(R.id.personal_nikename)).getText().toString());
	}
}
