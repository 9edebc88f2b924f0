/*
 * Submits RequestTasks to AppManager against the stub server and checks, through a
 * RecordingCallback, which callback method each reply reaches. The callback's call names carry
 * their arguments after a colon. The tests check the dispatch from each ApiPaths index to its
 * parser and callback, that a list answered with code 100 is saved and can be replayed from the
 * cache, and that an identical request already out is not sent twice. waitUntilNoRequestIsOut
 * polls RequestWorker's queue, because saving a list happens after its reply is delivered.
 */
package manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import callback.ResultCallback;
import model.BookEntry;
import model.Holder;
import model.Library;
import model.ResultItem;
import model.SegmentList;
import model.Session2;
import model.StringList;
import model.Task;
import network.ApiRequest;
import network.RecordingCallback;
import network.RequestTask;
import network.RequestWorker;
import stubserver.StubServer;
import testing.AppTestBase;

/** The replies of the server reach the DataCallback method of their ApiPaths index, as the app submits its requests. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest extends AppTestBase {

	/**
	 * JUnit creates a new test instance for each test, so each test gets its own recorder.
	 */
	private final RecordingCallback cb = new RecordingCallback();

	@Before
	public void setUp() {
		// AppManager has to be initialized with the application before any submit.
		AppManager.initialize(app);
	}

	@Test
	public void eachReplyReachesTheCallbackOfItsIndex() throws Exception {
		// index, request, the task's extra, the call expected, a value of the model that only its parser fills
		Object[][] cases = {
				{ 8, ApiRequest.specialRequest(1, "0"), null, "onSessionList",
						(Predicate<Session2>) d -> "Hot now".equals(d.getLines().get(0).catTitle) },
				{ 9, ApiRequest.cqListRequest(7), null, "onSegmentList",
						(Predicate<SegmentList>) d -> "com.example.reader".equals(d.getItems().get(0).pkg) },
				{ 10, ApiRequest.couponInfoRequest(1009, 0, 0), null, "onTask",
						(Predicate<Task>) d -> d.kind == 1009 && d.flags == 1 },
				{ 14, ApiRequest.allProductRequest(501), Integer.valueOf(5), "onSessionWithIndex:5",
						(Predicate<Session2>) d -> d.getLines().get(1).brandId == 501 },
				{ 17, ApiRequest.createBaseRequest("ad/advert"), null, "onResultItem",
						(Predicate<ResultItem>) d -> d.summary.startsWith("m10") },
				{ 19, ApiRequest.createBaseRequest("update/channel"), null, "onLibrary",
						(Predicate<Library>) d -> d.getBookmarks().size() == 4 && d.getNames().size() == 3 },
				{ 20, ApiRequest.newsRequest(0, 0), null, "onHolder",
						(Predicate<Holder>) d -> d.getEntries().size() == 3 && d.getSegments().size() == 2 },
				{ 22, ApiRequest.createBaseRequest("update/feedback"), null, "onStringList",
						(Predicate<StringList>) d -> "Goods".equals(d.getItems().get(0)) },
				{ 25, ApiRequest.createBaseRequest("startPage/getStartPage"), null, "onBookEntry",
						(Predicate<BookEntry>) d -> d.caption.startsWith("http://img.example/splash-") },
		};
		for (Object[] c : cases) {
			// The task takes the index, the body, the callback, three numbers (0 here) and an
			// extra. Index 14's extra 5 shows in its call name "onSessionWithIndex:5".
			AppManager.submit(new RequestTask((Integer) c[0], (JSONObject) c[1], cb, 0, 0, 0, c[2]));
			ResultCallback<Object> result = cb.next((String) c[3]);
			@SuppressWarnings("unchecked")
			Predicate<Object> check = (Predicate<Object>) c[4];
			// The message names the index, so a failing case can be told apart from the others.
			assertTrue("index " + c[0], result.data != null && check.test(result.data));
		}
	}

	/** FragmentCZ's load: a hot list (18) answered with ok 100 is kept in its list file, and the cache replays it. */
	@Test
	public void aListAnsweredOkIsCachedAndReplayed() throws Exception {
		// The numbers 10 and 399 given to the task come back in the call name
		// "onSessionPaged:10,399".
		AppManager.submit(new RequestTask(18, ApiRequest.hotGoodsRequest(399, 0), cb, 10, 399, 0, 0));
		ResultCallback<Session2> live = cb.next("onSessionPaged:10,399");
		// The list file is written after the reply is handled, so the test waits for the queue to
		// empty before reading the cache.
		waitUntilNoRequestIsOut();

		// saveList returns the cached text for 10 and 399. sendResult replays it as an index 18
		// reply to the callback and returns true here.
		String cached = AppManager.saveList(null, 10, 399, 0);
		assertNotNull(cached);
		assertTrue(AppManager.sendResult(cached, 18, cb, 399));
		ResultCallback<Session2> replayed = cb.next("onSessionPaged:10,399");
		assertEquals(100, replayed.code);
		// The replay matches the live reply in its line count and its first pid.
		assertEquals(live.data.getLines().size(), replayed.data.getLines().size());
		assertEquals(live.data.getLines().get(0).pid, replayed.data.getLines().get(0).pid);
	}

	/** The same request (index, mode, body) is sent once while it is out, and may go again once answered. */
	@Test
	public void aRequestStillOutIsNotSentTwice() throws Exception {
		StubServer.clearPosted();
		JSONObject request = ApiRequest.newsRequest(0, 0);
		// The same index and body are submitted twice back to back, and only one post reaches the
		// server.
		AppManager.submit(new RequestTask(20, request, cb));
		AppManager.submit(new RequestTask(20, request, cb));
		cb.next("onHolder");
		waitUntilNoRequestIsOut();
		// Only one onHolder arrives for the two submits.
		assertTrue(cb.noMoreCalls());
		assertEquals(1, StubServer.posted("notice/noticeNews").size());

		// Once the first request has been answered, the same request is sent again.
		AppManager.submit(new RequestTask(20, request, cb));
		cb.next("onHolder");
		assertEquals(2, StubServer.posted("notice/noticeNews").size());
	}

	/** A worker leaves RequestWorker's queue after its reply was handled (and the list saved). */
	private static void waitUntilNoRequestIsOut() throws InterruptedException {
		// The test polls every 20 ms for up to 20 s, and fails if the queue is still not empty by
		// then.
		long end = System.currentTimeMillis() + 20000;
		while (!RequestWorker.getQueue().isEmpty() && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertTrue(RequestWorker.getQueue().isEmpty());
	}
}
