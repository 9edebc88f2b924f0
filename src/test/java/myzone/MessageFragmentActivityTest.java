/*
 * Tests MessageFragmentActivity against StubServer and the app's AppDatabase. The cases cover a
 * first sync filling both tables and the saved max ids, and a pull-to-refresh that posts those ids
 * back. They also cover a rebuild through recreate, a reply fed straight to onHolder, and a tap
 * and delete-all in the feedback tab. Notices are stored as Anchor rows whose level is the id, and
 * feedback replies as FeedbackMessage rows. CommonHelper keeps the highest of each as maxNoticeId
 * and maxNewsId, which the next request sends.
 */
package myzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vendor.pulltorefresh.PullToRefreshListView;
import com.xg.jm.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.ConfigStore;
import callback.ResultCallback;
import common.CommonHelper;
import model.Anchor;
import model.FeedbackMessage;
import model.Holder;
import stubserver.StubServer;
import testing.AppTestBase;

/** J8: the message centre syncs notices and feedback replies (20) into the database and shows them in two tabs. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentActivityTest extends AppTestBase {

	@Before
	public void setUp() {
		// getInstance hands out one shared database, so without this a test would see rows saved
		// by the one before.
		AppDatabase.clearInstance();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void syncsFromTheServerIntoTheDatabaseAndShowsBothTabs() {
		// The expected rows come from the stub server's own data, so counts follow it rather than
		// fixed numbers.
		Map<String, Object> data = StubServer.data();
		List<Map<String, Object>> notices = (List<Map<String, Object>>) data.get("notices");
		List<Map<String, Object>> replies = (List<Map<String, Object>>) data.get("feedbackReplies");

		// Posted requests are counted later, so earlier ones are cleared before the activity makes
		// its first request.
		StubServer.clearPosted();
		MessageFragmentActivity activity = Robolectric.buildActivity(MessageFragmentActivity.class).setup().get();
		ListView systemList = list(activity, R.id.listView_system_message);
		// The sync completes asynchronously. Once the system list holds every notice, the first
		// reply has been stored and the ids saved.
		waitFor(() -> systemList.getAdapter() != null && systemList.getAdapter().getCount() == notices.size());
		AppDatabase db = AppDatabase.getInstance(app);
		assertEquals(replies.size(), db.getFeedbacks().size());
		assertEquals(maxId(notices), CommonHelper.getMaxNoticeId(app));
		assertEquals(maxId(replies), CommonHelper.getMaxNewsId(app));
		// the replies raised the feedback tab's dot; the shown system list cleared its own
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imageview_feedback_red_point).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.imageview_system_red_point).getVisibility());

		// a pull asks for what is newer than the ids held: nothing, so no row is added
		pull((PullToRefreshListView) activity.findViewById(R.id.listView_system_message));
		// Two noticeNews posts: the first from opening the centre, the second from the pull.
		waitFor(() -> StubServer.posted("notice/noticeNews").size() == 2);
		Map<String, Object> second = StubServer.postedJson("notice/noticeNews").get(1);
		// The pull sends the max ids saved by the first sync. The stub has nothing newer, so the
		// row counts stay the same.
		assertEquals(maxId(notices), ((Number) second.get("noticeId")).intValue());
		assertEquals(maxId(replies), ((Number) second.get("newsId")).intValue());
		idle();
		assertEquals(notices.size(), db.getSystemMessages().size());
		assertEquals(replies.size(), db.getFeedbacks().size());

		// the feedback tab shows the stored replies
		activity.findViewById(R.id.radiobutton_feedback).performClick();
		ListView feedbackList = list(activity, R.id.listView_feedback_message);
		waitFor(() -> feedbackList.getAdapter() != null && feedbackList.getAdapter().getCount() == replies.size());
		// Row 0 is compared with the reply of highest id, so the list must show the newest reply
		// first.
		View row = feedbackList.getAdapter().getView(0, null, feedbackList);
		Map<String, Object> newest = replies.get(0);
		for (Map<String, Object> r : replies)
			if (((Number) r.get("id")).intValue() > ((Number) newest.get("id")).intValue())
				newest = r;
		assertTrue(((TextView) row.findViewById(R.id.textview_feedback_message_content_answer)).getText().toString()
				.contains((String) newest.get("explain")));
		// Showing the feedback tab clears its dot only after its list loads, hence the wait.
		waitFor(() -> activity.findViewById(R.id.imageview_feedback_red_point).getVisibility() == View.GONE);
	}

	/** Rebuilt from its saved state (as on a rotation), the centre holds one fragment a tab, one of them shown. */
	@Test
	public void aRecreatedCentreHoldsOneFragmentATab() {
		ActivityController<MessageFragmentActivity> centre = Robolectric.buildActivity(MessageFragmentActivity.class).setup();
		// Idling before and after recreate lets the fragment transactions finish, so the count
		// reflects the rebuilt state.
		idle();
		centre.recreate();
		idle();
		// A rebuild that added fresh fragments beside the restored ones would count more than two.
		// getFragments may hold null entries, hence the null check.
		int added = 0, shown = 0;
		for (Fragment f : centre.get().getSupportFragmentManager().getFragments())
			if (f != null && f.isAdded()) {
				added++;
				shown += f.isHidden() ? 0 : 1;
			}
		assertEquals(2, added);
		assertEquals(1, shown);
	}

	/** A reply's rows older than the newest held are not inserted; the held ids move to the reply's last. */
	@Test
	public void onlyNewerRowsAreInsertedAndTheNewTabGetsItsDot() {
		// Held: notices 1 and 3, replies 11 and 12, max ids 3 and 12.
		AppDatabase db = storedMessages();
		MessageFragmentActivity activity = Robolectric.buildActivity(MessageFragmentActivity.class).setup().get();
		idle();

		// Entries are notices 2 and 4, segments are replies 11 and 13. Against held ids 3 and 12,
		// only notice 4 and reply 13 are newer.
		Holder reply = new Holder();
		reply.getEntries().add(notice(2));
		reply.getEntries().add(notice(4));
		reply.getSegments().add(feedback(11));
		reply.getSegments().add(feedback(13));
		ResultCallback<Holder> result = new ResultCallback<Holder>();
		// 100 is the code the envelope parser treats as success.
		result.code = 100;
		result.data = reply;
		activity.onHolder(result);
		idle();

		// Rows come back newest first. 4 is inserted and 2 skipped as older than 3, so the levels
		// read 4, 3, 1.
		assertEquals("[4, 3, 1]", levels(db.getSystemMessages()));
		List<Integer> ids = new ArrayList<Integer>();
		for (FeedbackMessage f : db.getFeedbacks())
			ids.add(f.id);
		// Likewise 13 is added and 11 is not inserted again, since it is not above 12.
		assertEquals("[13, 12, 11]", ids.toString());
		// The held ids become the last row of each list in the reply, here 4 and 13, not the
		// largest of the whole table.
		assertEquals(4, CommonHelper.getMaxNoticeId(app));
		assertEquals(13, CommonHelper.getMaxNewsId(app));
		// The shown system list reloads from the database and now has three rows.
		assertEquals(3, list(activity, R.id.listView_system_message).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imageview_feedback_red_point).getVisibility());
	}

	/** Tapping a reply expands it and marks it read; "delete all" clears the shown tab only. */
	@Test
	public void aTappedReplyIsReadAndDeleteAllEmptiesTheTab() {
		AppDatabase db = storedMessages();
		MessageFragmentActivity activity = Robolectric.buildActivity(MessageFragmentActivity.class).setup().get();
		activity.findViewById(R.id.radiobutton_feedback).performClick();
		ListView feedbackList = list(activity, R.id.listView_feedback_message);
		waitFor(() -> feedbackList.getAdapter() != null && feedbackList.getAdapter().getCount() == 2);

		// Row 0 is reply 12, the newest. Tapping marks only that row read; reply 11 stays unread.
		View row = feedbackList.getAdapter().getView(0, null, feedbackList);
		View dot = row.findViewById(R.id.imageview_item_red);
		assertEquals(View.VISIBLE, dot.getVisibility());
		row.performClick();
		// The dot becomes INVISIBLE rather than GONE, so it keeps its space in the row.
		assertEquals(View.INVISIBLE, dot.getVisibility());
		assertTrue(db.getFeedbacks().get(0).read);
		assertFalse(db.getFeedbacks().get(1).read);
		// the row's view used again for the other, collapsed, reply shows its reply collapsed
		View reused = feedbackList.getAdapter().getView(1, row, feedbackList);
		// A reused view must be reset to two max lines, the collapsed state; otherwise the
		// expanded row's state would carry over to another reply.
		assertEquals(2, ((TextView) reused.findViewById(R.id.textview_feedback_message_content_answer)).getMaxLines());

		activity.findViewById(R.id.tv_delete_all).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The right button confirms. The dialog closes at once, but the deletion and the empty
		// notice come later, hence the wait.
		confirm.findViewById(R.id.dlg_message_center_btn_right).performClick();
		assertFalse(confirm.isShowing());
		waitFor(() -> db.getFeedbacks().isEmpty()
				&& activity.findViewById(R.id.list_feedback_message_center_empty_notice).getVisibility() == View.VISIBLE);
		// The two stored notices remain: delete-all acted on the shown feedback tab only.
		assertEquals(2, db.getSystemMessages().size());
	}

	/** Two notices (1, 3) and two replies (11, 12) stored by an earlier sync that is still recent. */
	private AppDatabase storedMessages() {
		AppConfig config = ConfigStore.load(app);
		// Both sync times are now, which the activity must treat as recent, or a server sync would
		// change the rows the tests count.
		config.sysMsgSyncTime = System.currentTimeMillis();
		config.lastFeedbackTime = System.currentTimeMillis();
		// save takes no config, so these changes reach storage through the object that load
		// returned.
		ConfigStore.save(app);
		AppDatabase db = AppDatabase.getInstance(app);
		ArrayList<Anchor> notices = new ArrayList<Anchor>();
		notices.add(notice(1));
		notices.add(notice(3));
		db.saveSystemMessages(notices);
		ArrayList<FeedbackMessage> replies = new ArrayList<FeedbackMessage>();
		replies.add(feedback(11));
		replies.add(feedback(12));
		db.saveFeedbacks(replies);
		CommonHelper.setMaxNoticeId(app, 3);
		CommonHelper.setMaxNewsId(app, 12);
		return db;
	}

	private static Anchor notice(int id) {
		Anchor a = new Anchor();
		// The id is stored as level, the field the tests read back as the notice's id.
		a.level = id;
		a.hint = "notice " + id;
		a.label = "text " + id;
		a.icon = "2024年01月0" + (id % 9 + 1) + "日";
		return a;
	}

	private static FeedbackMessage feedback(int id) {
		FeedbackMessage f = new FeedbackMessage();
		f.id = id;
		f.title = "question " + id;
		f.content = "asked " + id;
		f.explain = "answered " + id;
		f.addTime = "2024年01月01日";
		f.updateTime = "2024年01月02日";
		return f;
	}

	private static String levels(List<Anchor> anchors) {
		List<Integer> out = new ArrayList<Integer>();
		for (Anchor a : anchors)
			out.add(a.level);
		return out.toString();
	}

	private static int maxId(List<Map<String, Object>> rows) {
		// Starts at 0, so an empty list gives 0.
		int max = 0;
		for (Map<String, Object> r : rows)
			max = Math.max(max, ((Number) r.get("id")).intValue());
		return max;
	}

	private static ListView list(MessageFragmentActivity activity, int id) {
		// The pull-to-refresh view wraps the ListView that holds the adapter; getRefreshableView
		// returns that inner list.
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** A finger pulls the list down past its header and lets go; the header opens, then the refresh starts. */
	private static void pull(PullToRefreshListView view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		// Twelve moves from y 60 to 610 in 50-pixel steps, each stamped y ms after the down event,
		// then a lift at 700 ms.
		for (int y = 60; y <= 610; y += 50)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, 610, 0));
		// Advances the main looper 500 ms so the header can open and the refresh request can go
		// out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
