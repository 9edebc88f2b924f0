/*
 * Robolectric test of AdImgPagerAdapter's page views. Asking for index 2 before 0 and 1 must still
 * give each index its own view, and a repeat call must return the same view. A click must reach
 * the handler with what 8 and the page index in arg1.
 */
package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import widget.AdIconView;

/** The banner pages: a page asked for before the ones in front of it still sits at its own index. */
@RunWith(RobolectricTestRunner.class)
public class AdImgPagerAdapterTest {

	@Test
	public void aFarPageKeepsItsOwnIndexAndReportsItsTap() {
		Application app = RuntimeEnvironment.getApplication();
		final List<Message> taps = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the looper recycles the message once handleMessage returns.
				taps.add(Message.obtain(msg));
			}
		};
		AdImgPagerAdapter adapter = new AdImgPagerAdapter(app, handler, new ViewPager(app));

		AdIconView third = adapter.getIconView(2);
		AdIconView first = adapter.getIconView(0);
		assertSame(third, adapter.getIconView(2));
		assertNotSame(first, adapter.getIconView(1));
		assertNotSame(third, adapter.getIconView(1));

		third.performClick();
		adapter.getIconView(1).performClick();
		// Runs the queued messages so both taps arrive, in click order, before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, taps.size());
		assertEquals(8, taps.get(0).what);
		assertEquals(2, taps.get(0).arg1);
		assertEquals(1, taps.get(1).arg1);
	}
}
