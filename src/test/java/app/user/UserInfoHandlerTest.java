/*
 * Sends two answers that sign no one in through UserInfoHandler.dispatchResponse, an error with a
 * message and a success with no result. A handler on the main looper copies each message it gets
 * into a list. The test then idles the looper and checks that only the error reached the handler,
 * carrying the server's text, and that no user was stored.
 */
package app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Answers that sign nobody in store no user: an error tells the screen the server's words; a success without a result tells nothing. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoHandlerTest {

	@Test
	public void failedAnswersStoreNoUser() {
		Application app = RuntimeEnvironment.getApplication();
		List<Message> told = new ArrayList<Message>();
		Handler screen = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The looper recycles a message after handleMessage returns, so the list keeps a
				// copy made by Message.obtain rather than msg itself.
				told.add(Message.obtain(msg));
			}
		};

		UserInfoHandler.dispatchResponse(app, screen,
				"{\"status\":\"error\",\"message\":\"wrong user name or password\"}", UserActions.ActionType.THIRD_LOGIN);
		UserInfoHandler.dispatchResponse(app, screen, "{\"status\":\"success\"}", UserActions.ActionType.THIRD_LOGIN);
		// Robolectric's main looper is paused, so nothing posted to screen is handled until it is
		// idled here; the asserts below depend on this running first.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, told.size());
		assertEquals(22, told.get(0).what);
		assertEquals("wrong user name or password", told.get(0).obj);
		assertNull(UserInfoStore.loadUserInfo(app));
	}
}
