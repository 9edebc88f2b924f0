/*
 * Checks TaskQueue.enqueue with five tasks from the task helper, then reads the queue's order back
 * and counts the rows the database returns for a fresh queue, so one call sequence covers both the
 * ordering and what is saved.
 */
package model;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.AppDatabase;

/** The coupon queue: flags 0 is dropped, flags 2 (kind 0) goes first and replaces a flags-2 head, the rest queue in order; all saved in msq. */
@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {

	@Test
	public void enqueueOrdersAndSaves() {
		Application app = RuntimeEnvironment.getApplication();
		TaskQueue queue = new TaskQueue();
		queue.enqueue(app, task(11, 1));
		queue.enqueue(app, task(12, 0));
		queue.enqueue(app, task(13, 2));
		queue.enqueue(app, task(14, 1));
		queue.enqueue(app, task(15, 2));

		List<Task> tasks = queue.getTasks();
		assertEquals(3, tasks.size());
		assertEquals(2, tasks.get(0).flags);
		assertEquals(0, tasks.get(0).kind);
		assertEquals(5000L, tasks.get(0).timestamp); // the later flags-2 task replaced the first
		assertEquals(11, tasks.get(1).kind);
		assertEquals(14, tasks.get(2).kind);
		assertEquals(3, AppDatabase.getInstance(app).getMsqs(new TaskQueue()).size());
	}

	private static Task task(int kind, int flags) {
		Task t = new Task();
		t.kind = kind;
		t.flags = flags;
		// Timestamps rise by 1000 for each step of kind above 10, so kind 15 gives 5000 and the
		// head's timestamp shows which flags-2 task survived.
		t.timestamp = (kind - 10) * 1000L;
		return t;
	}
}
