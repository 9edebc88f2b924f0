/*
 * Implements every DataCallback method by putting the method's name and its result on a blocking
 * queue. A test thread can then wait for calls made on another thread and check them in the order
 * they arrived. next takes one call at a time, and noMoreCalls reports an empty queue.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import callback.ErrorCallback;
import callback.ResultCallback;
import model.BookEntry;
import model.Holder;
import model.Library;
import model.ResultItem;
import model.SegmentList;
import model.Session2;
import model.Settings;
import model.StringList;
import model.Task;

/** The receiver of the reply tests: records each call as its name (with its int arguments, "onSessionPaged:10,99") and its result. */
public final class RecordingCallback implements DataCallback {

	/**
	 * Unbounded and thread-safe: callbacks may add from a worker thread while next polls from the
	 * test thread.
	 */
	private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<Object[]>();

	/** The result of the next call (waiting up to 20 s for it), which must be the one named. */
	@SuppressWarnings("unchecked")
	public <T extends ErrorCallback> T next(String expected) throws InterruptedException {
		// poll returns null after 20 seconds with nothing queued, and the assertion turns that
		// into a failure naming the expected call.
		Object[] call = calls.poll(20, TimeUnit.SECONDS);
		assertNotNull("no call, expected " + expected, call);
		assertEquals(expected, call[0]);
		// The cast is unchecked. If the caller's type does not match the recorded result, the
		// failure is a ClassCastException where the result is used.
		return (T) call[1];
	}

	public boolean noMoreCalls() {
		return calls.isEmpty();
	}

	private void record(String name, ErrorCallback result) {
		calls.add(new Object[] { name, result });
	}

	@Override public void onHolder(ResultCallback<Holder> c) { record("onHolder", c); }
	@Override public void onLibrary(ResultCallback<Library> c) { record("onLibrary", c); }
	@Override public void onSessionList(ResultCallback<Session2> c) { record("onSessionList", c); }
	@Override public void onSegmentList(ResultCallback<SegmentList> c) { record("onSegmentList", c); }
	@Override public void onSettings(ResultCallback<Settings> c) { record("onSettings", c); }
	@Override public void onTask(ResultCallback<Task> c) { record("onTask", c); }
	@Override public void onBookEntry(ResultCallback<BookEntry> c) { record("onBookEntry", c); }
	@Override public void onResultItem(ResultCallback<ResultItem> c) { record("onResultItem", c); }
	/**
	 * The int arguments follow a colon and are comma-separated, so next must name them exactly.
	 */
	@Override public void onSession(ResultCallback<Session2> c, int from) { record("onSession:" + from, c); }
	@Override public void onSessionPaged(ResultCallback<Session2> c, int from, int to) { record("onSessionPaged:" + from + "," + to, c); }
	@Override public void onSessionWithIndex(ResultCallback<Session2> c, int index) { record("onSessionWithIndex:" + index, c); }
	@Override public void onError(ErrorCallback c) { record("onError", c); }
	@Override public void onFailure(ErrorCallback c) { record("onFailure", c); }
	/**
	 * The data argument is not recorded, only the name and the error result.
	 */
	@Override public void onErrorWithData(ErrorCallback c, Object data) { record("onErrorWithData", c); }
	@Override public void onStringList(ResultCallback<StringList> c) { record("onStringList", c); }
}
