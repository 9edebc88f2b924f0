/*
 * Gives the app tests their shared setup and waits: StubServer starts once per class, app is set
 * before each test, and AppManager.stop runs after each. The waits poll a condition while running
 * the main looper's due tasks and sleeping real time, so work on other threads can finish and post
 * back to the looper. started and peekStarted take intents out of Robolectric's records, so each
 * call sees only what earlier calls left.
 */
package testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import manage.AppManager;
import stubserver.StubServer;

/**
 * The base of the tests that run the app against the replacement server (stubs/server): the server is started once,
 * the app's request workers are stopped after each test; and the waits on the main looper the tests share.
 */
public abstract class AppTestBase {

	protected Application app;

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Before
	public void setUpApp() {
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopApp() {
		// JUnit runs this after a subclass's @After methods.
		AppManager.stop();
	}

	/** Runs what is due on the main looper. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until done holds, with 20 ms of real time a round for the background threads; fails after 15 s. */
	protected static void waitFor(BooleanSupplier done) {
		// A clock step of 0 runs only the tasks already due and leaves the looper's clock where it
		// is.
		waitFor(done, 0);
	}

	/** As waitFor(done), the looper's clock moving on by clockMillis a round, so that its timers fall due. */
	protected static void waitFor(BooleanSupplier done, long clockMillis) {
		long end = System.currentTimeMillis() + 15000;
		// The condition is checked first, so one that already holds returns without idling.
		while (!done.getAsBoolean()) {
			// The 15 s limit is real time; fail throws an AssertionError that ends the test.
			if (System.currentTimeMillis() > end)
				fail("timed out");
			if (clockMillis > 0)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockMillis));
			else
				idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The screens started since the last call, in the order started. */
	protected List<Intent> started() {
		List<Intent> out = new ArrayList<Intent>();
		// getNextStartedActivity hands out the most recent intent first and removes it; adding
		// each at index 0 puts them back in start order.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
			out.add(0, i);
		return out;
	}

	/** The first service intent started and not yet taken that carries this boolean extra; those before it are taken. */
	protected static Intent peekStarted(String extra) {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService()) != null) {
			if (i.getBooleanExtra(extra, false))
				return i;
			// Each intent that lacks the extra is removed so the loop reaches the next one.
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		return null;
	}

	/**
	 * Takes key, value pairs in turn and keeps their order; an odd count throws
	 * ArrayIndexOutOfBoundsException, and a key that is not a String throws ClassCastException.
	 */
	protected static Map<String, Object> mapOf(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}
}
