/*
 * Drives WXEntryActivity through the WeChat sign-in, using the SDK's static request log, the stub
 * server and paused AsyncTask execution. signIn queues the screen's background work and runs it so
 * the auth request is sent. It then points the activity's WeChat URLs at the stub server and
 * delivers an auth response through newIntent. The tests wait for the toast and check the JSON
 * posted to user/thirdLogin, the stored user, the session and the what values given to
 * loginCallback.
 */
package com.xg.jm.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xg.jm.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.user.UserInfoStore;
import myzone.UserInfo;
import network.HttpFetcher;
import stubserver.StubServer;
import testing.AppTestBase;

/** The WeChat sign-in runs from the auth code to a user stored by the app, signed in on the user API. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends AppTestBase {

	@After
	public void stop() {
		// sentRequests is static and outlives a test, so it is cleared to keep signIn's
		// last-element check on the request of the current test.
		WXAPIFactory.sentRequests.clear();
	}

	@Test
	public void weChatSignInStoresTheUser() throws Exception {
		List<Integer> told = signIn("auth-code-1");

		String success = app.getString(R.string.str_login_success);
		waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, Object>> logins = StubServer.postedJson("user/thirdLogin");
		// Posts from earlier tests stay on the server, so the last one is the current sign-in.
		Map<String, Object> asked = logins.get(logins.size() - 1);
		assertEquals("wx-openid-1", asked.get("oauth_user_id"));
		assertEquals("5", asked.get("oauth_id"));
		UserInfo user = UserInfoStore.loadUserInfo(app);
		assertEquals("wx_friend", user.nikeName);
		assertEquals("2", user.sex);
		// the session of the sign-in is kept: the user API knows who asks
		assertTrue(HttpFetcher.fetch("http://api.shop.example/user/getUserInfo?").contains("\"wx_friend\""));
		// Exactly one message reached the caller's handler after a successful sign-in.
		assertEquals(Arrays.asList(34), told);
	}

	/** A new WeChat user's nickname, with a space, Chinese and an ampersand, reaches the user API as it is. */
	@Test
	public void aNewUsersNicknameGoesToTheUserApiAsItIs() throws Exception {
		signIn("auth-code-2");

		String success = app.getString(R.string.str_login_success);
		waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, Object>> logins = StubServer.postedJson("user/thirdLogin");
		assertEquals("Wei 小微&co", logins.get(logins.size() - 1).get("username"));
		assertEquals("Wei 小微&co", UserInfoStore.loadUserInfo(app).nikeName);
	}

	/** WeChat's web API refuses the code: the sign-in is told it failed once the exchange has failed, not before. */
	@Test
	public void aRefusedCodeIsReportedAsAFailedSignIn() throws Exception {
		List<Integer> told = signIn("unknown-code");

		String failed = app.getString(R.string.str_login_fail);
		waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		// Idling after the failure toast delivers anything still queued, so the list shows the
		// failure was the only message sent.
		idle();
		assertEquals(Arrays.asList(35), told);
	}

	/** Starts the sign-in, then has WeChat answer with the auth code; gives what the sign-in's caller is told. */
	private List<Integer> signIn(String code) throws Exception {
		List<Runnable> background = new ArrayList<Runnable>();
		// AsyncTasks go into the list instead of running, so the test decides when the sign-in
		// request reaches the SDK.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		List<Integer> told = new ArrayList<Integer>();
		// The callback's boolean is the result of told.add, which is true, so each message counts
		// as handled after its what is recorded.
		WXEntryActivity.loginCallback = new Handler(Looper.getMainLooper(), m -> told.add(m.what));

		ActivityController<WXEntryActivity> wx = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent(app, WXEntryActivity.class).putExtra("action", "login")).setup();
		// Runs the queued tasks on the test thread, which sends the sign-in request checked below.
		for (Runnable r : background)
			r.run(); // the sign-in request goes to WeChat
		assertTrue(WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1) instanceof SendAuth.Req);

		// WeChat's web API is https on its own host; here the same paths on the replacement server
		String base = "http://127.0.0.1:" + StubServer.PORT;
		// accessTokenUrl can only be set by reflection, while userInfoUrl is assigned directly;
		// both must change before the response is delivered, because the code exchange reads them.
		Field tokenUrl = WXEntryActivity.class.getDeclaredField("accessTokenUrl");
		tokenUrl.setAccessible(true);
		tokenUrl.set(wx.get(), base + "/sns/oauth2/access_token?");
		wx.get().userInfoUrl = base + "/sns/userinfo?";

		// WeChat answers with the auth code
		SendAuth.Resp auth = new SendAuth.Resp();
		auth.errCode = BaseResp.ErrCode.ERR_OK;
		auth.code = code;
		// Pausing, handing over a new intent with the response in EXTRA_RESP and resuming is how
		// the activity sees WeChat return to it.
		wx.pause().newIntent(new Intent(app, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_RESP, auth)).resume();
		return told;
	}
}
