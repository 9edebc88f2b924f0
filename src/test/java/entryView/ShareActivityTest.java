/*
 * Follows a goods share from ShareActivity to WeChat's entry activity and back. The goods is set
 * on the application, a package record for WeChat is installed, and the share window's AsyncTask
 * work is held in a list while the entry activity is built from the intent the share window
 * started. runAll then runs the held work, so a request reaches WXAPIFactory.sentRequests only
 * once the WeChat window exists. One test follows the sent request and the success reply through
 * to the coupon task in the queue and the database. The other gives an image host that cannot be
 * resolved and expects nothing sent and both windows closed.
 */
package entryView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xg.jm.R;
import com.xg.jm.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import analytics.SharePreferenceStore;
import app.data.AppDatabase;
import manage.AppManager;
import manage.NineApplication;
import model.GoodsItem;
import model.Task;
import model.TaskQueue;
import testing.AppTestBase;

/** J11: a goods item shared to a WeChat friend goes out through WeChat, and its coupon (10) is queued. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest extends AppTestBase {

	/** The WeChat window the last share opened. */
	private ActivityController<WXEntryActivity> wx;

	@After
	public void stop() {
		// sentRequests is static, so it is emptied after each test. The second test still counts
		// it first instead of relying on it being empty.
		WXAPIFactory.sentRequests.clear();
	}

	@Test
	public void goodsShareToWechatFriendIsSentAndItsCouponQueued() {
		NineApplication app = (NineApplication) RuntimeEnvironment.getApplication();
		// With this template, <title> and <price> are filled from the goods below, giving "Glass
		// cup at $9.9".
		SharePreferenceStore.load(app).wxShareTitle = "<title> at <price>"; // the title template the server set
		SharePreferenceStore.save(app);
		ShareActivity share = shareToWechatFriend("http://img.example/cup.png");

		// The newest request is taken, so any entries left earlier do not matter.
		SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
		assertEquals("Glass cup at $9.9", sent.message.title);
		assertEquals("Thin and light", sent.message.description);
		// The shared link must carry the goods' pid 1009 together with stype=2.
		assertTrue(((WXWebpageObject) sent.message.mediaObject).webpageUrl.contains("pid=1009&stype=2"));

		// WeChat answers "sent"; back in the app the share window reports success
		SendMessageToWX.Resp done = new SendMessageToWX.Resp();
		done.errCode = BaseResp.ErrCode.ERR_OK;
		// The reply arrives as a new intent on the paused entry activity, as when the user comes
		// back from WeChat; EXTRA_RESP is the key that carries the response.
		wx.pause().newIntent(new Intent(app, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_RESP, done)).resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.str_share_success), ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());

		// the coupon answer for the goods is in the queue and in table msq
		TaskQueue queue = app.getRequestQueue();
		// The coupon task is queued after the share completes and may not be there yet at once,
		// hence the wait.
		waitFor(() -> !queue.getTasks().isEmpty());
		Task coupon = queue.getTasks().get(0);
		assertEquals(1009, coupon.kind);
		assertEquals(1, coupon.flags);
		// The comparison is in seconds, with 60 s of slack: now plus 86400 s, which is one day,
		// against the task's millisecond timestamp divided by 1000.
		assertEquals(System.currentTimeMillis() / 1000 + 86400, coupon.timestamp / 1000, 60); // it ends a day from now
		// A fresh TaskQueue is passed in, so the row read back comes from the database and not
		// from the app's live queue.
		assertEquals(1009, AppDatabase.getInstance(app).getMsqs(new TaskQueue()).get(0).kind);
	}

	/** The thumbnail can't be downloaded (its host is not found): nothing goes to WeChat and both windows close. */
	@Test
	public void aShareWithoutItsThumbnailEndsUnshared() {
		// Counting first keeps the check free of whatever earlier tests sent.
		int sent = WXAPIFactory.sentRequests.size();
		ShareActivity share = shareToWechatFriend("http://img.unknown.example/cup.png");

		assertEquals(sent, WXAPIFactory.sentRequests.size());
		assertTrue(wx.get().isFinishing());
		assertTrue(share.isFinishing());
		// The share window reports a cancel, not success, when the thumbnail fails.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(share).getResultCode());
	}

	/** A goods item with this image shared from the share window to a WeChat friend, up to WeChat's answer. */
	private ShareActivity shareToWechatFriend(String image) {
		NineApplication app = (NineApplication) RuntimeEnvironment.getApplication();
		AppManager.initialize(app); // as the home screen has done before a list offers the share
		// A package named com.tencent.mm is installed so that a lookup of WeChat in the package
		// manager finds it.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wechat);
		GoodsItem goods = new GoodsItem();
		goods.pid = 1009; // data.json has a coupon rule for it
		goods.title = "Glass cup";
		goods.price = "$9.9";
		goods.editor = "Thin and light";
		goods.bigImg = image;
		// The share intent carries only the KEY_SHARE_GOODS flag, so the goods has to be set on
		// the application beforehand.
		app.setConfig(goods);
		// the share window hands the work to WeChat only once it is on screen (as on a phone)
		List<Runnable> background = new ArrayList<Runnable>();
		// AsyncTask work goes into the list instead of running, so the WeChat window can be built
		// before that work runs.
		ShadowPausedAsyncTask.overrideExecutor(background::add);

		ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
				new Intent(app, ShareActivity.class).putExtra("KEY_SHARE_GOODS", true)).setup().get();
		GridView platforms = (GridView) share.findViewById(R.id.gridview_platform);
		platforms.performItemClick(null, 1, 0); // WeChat friend
		// The WeChat entry activity is built from the very intent the share window started, so it
		// gets exactly what the share sent.
		wx = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(share).getNextStartedActivity()).setup();
		runAll(background);
		return share;
	}

	private static void runAll(List<Runnable> work) {
		// The list is copied and then cleared before running, so work queued during the run waits
		// for a later call instead of changing the list being looped over.
		List<Runnable> now = new ArrayList<Runnable>(work);
		work.clear();
		for (Runnable r : now)
			r.run();
		// Idling delivers whatever the work posted back to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
