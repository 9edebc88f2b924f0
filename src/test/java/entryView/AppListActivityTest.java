/*
 * Tests AppListActivity against the stub server's "apps" data. open saves the list's tid into
 * ConfigStore before the screen is built and waits until the adapter holds every item. One test
 * follows a row's download through the confirm dialog into XgService, then checks the apk file,
 * the install intent and the finished notification. The other starts a refresh and checks that the
 * shown rows stay usable while the server's answer waits on the handler.
 */
package entryView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vendor.pulltorefresh.PullToRefreshListView;
import com.xg.jm.R;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.data.ConfigStore;
import common.CommonHelper;
import service.XgService;
import stubserver.StubServer;
import testing.AppTestBase;

/** J14: the recommended apps come from the server (9), and a confirmed download is the service's. */
@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest extends AppTestBase {

	@SuppressWarnings("unchecked")
	private final Map<String, Object> apps = (Map<String, Object>) StubServer.data().get("apps");
	@SuppressWarnings("unchecked")
	private final List<Map<String, Object>> items = (List<Map<String, Object>>) apps.get("items");

	/** The screen, with the list's cq_tid as the update check saved it, once its list has loaded. */
	private AppListActivity open() {
		// The tid has to be saved before buildActivity, because the screen reads it as it starts.
		ConfigStore.load(app).cqTid = ((Number) apps.get("tid")).intValue();
		ConfigStore.save(app);
		AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView_goods)).getRefreshableView();
		// The list loads asynchronously, so the wait ends only when the adapter exists and has
		// exactly as many rows as the server's items.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == items.size());
		return activity;
	}

	@Test
	public void listLoadsAndTheConfirmedDownloadIsDoneByTheService() {
		AppListActivity activity = open();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView_goods)).getRefreshableView();
		Map<String, Object> first = items.get(0);
		// Passing a null convertView makes the adapter build a new row for position 0.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(first.get("name"), ((TextView) row.findViewById(R.id.text_app_name)).getText().toString());

		// download, then confirm in the dialog
		row.findViewById(R.id.btn_app_download).performClick();
		// The confirm dialog is shown from a message on the paused main looper, so the looper is
		// idled before the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.dlg_title_text)).getText().toString()
				.contains((String) first.get("name")));
		dialog.findViewById(R.id.dialog_dl_confirm).performClick();
		// getNextStartedService takes the intent off the recorded queue, so it is read only once
		// here.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(XgService.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("KEY_DOWNLOAD_APPS", false));

		// the service fetches the apk and offers it for installation
		Robolectric.buildService(XgService.class, started).create().startCommand(0, 1);
		File apk = new File(CommonHelper.tempDirPath, first.get("pkg") + ".apk");
		// The apk is written off the main thread, so the test polls until the file exists.
		waitFor(apk::exists);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id comes from the intent's NOTI_ID extra, and its content view is
		// inflated to read the title text.
		View done = shadowOf(nm).getNotification(started.getIntExtra("NOTI_ID", 0)).contentView.apply(app, null);
		assertEquals(first.get("name") + "下载完成,点击安装。",
				((TextView) done.findViewById(R.id.notificationTitle)).getText().toString());
	}

	/** A pull asks again; the shown rows stay whole until the handler hands the adapter the new list. */
	@Test
	public void aPullKeepsTheShownRowsUntilTheNewListIsHandedOver() throws InterruptedException {
		AppListActivity activity = open();
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.listView_goods);
		ListView list = pull.getRefreshableView();
		int count = items.size();

		new AppListRefreshListener(activity).onRefresh(pull); // as the pull calls it
		// The request runs on a background thread, so the test polls real time for up to 15
		// seconds. Because the main looper is paused, a pending message 2 means the answer has
		// been posted but not yet handled.
		for (long end = System.currentTimeMillis() + 15000; !activity.handler.hasMessages(2) && System.currentTimeMillis() < end;)
			Thread.sleep(20);
		assertTrue(activity.handler.hasMessages(2)); // the answer is in, not yet handed over
		// While the message waits, the adapter still has the old row count.
		assertEquals(count, list.getAdapter().getCount());
		// Building the last row must still work before the handover; an out-of-range position here
		// would fail the test.
		list.getAdapter().getView(count - 1, null, list);
		// After the handler takes message 2, the count still equals items.size() because the
		// server gives the same list again.
		waitFor(() -> !activity.handler.hasMessages(2));
		assertEquals(count, list.getAdapter().getCount());
	}
}
