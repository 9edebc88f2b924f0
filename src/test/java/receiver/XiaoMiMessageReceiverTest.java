/*
 * Sends broadcasts to XiaoMiMessageReceiver and BootReceiver through the test application and
 * checks what they start. A clicked push starts an activity, a register command sets an alias, and
 * boot starts the push service. Each delivery drains the main looper so the receiver has run
 * before the started intents are read. getNextStartedActivity consumes them one at a time, so the
 * checks follow the order of the deliveries.
 */
package receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.push.service.XMPushService;

import java.io.Serializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.CommonHelper;
import entryView.MainActivity;
import entryView.SplashActivity;
import model.Token;

/** A push delivered to the receivers opens the right screen; register sets the alias; boot starts the push service. */
@RunWith(RobolectricTestRunner.class)
public class XiaoMiMessageReceiverTest {

	@Test
	public void pushOpensTheRightScreen() {
		Application app = RuntimeEnvironment.getApplication();

		// a brand push clicked while the app is not in front: the splash opens with it
		String brand = "{\"id\":12,\"price\":\"9.9\"}";
		// The content has no type field and reaches SplashActivity under push.brand, with the raw
		// JSON unchanged as push.data.
		deliver(app, PushMessageReceiver.ACTION_RECEIVE_MESSAGE, clicked(brand));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("push.brand", opened.getStringExtra("push.type"));
		assertEquals(brand, opened.getStringExtra("push.data"));

		// a message-centre push: the home screen opens on it
		deliver(app, PushMessageReceiver.ACTION_RECEIVE_MESSAGE,
				clicked("{\"type\":1,\"value\":{\"title\":\"t\",\"content\":\"c\",\"msgType\":2}}"));
		opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("push.message.center", opened.getStringExtra("push.type"));
		// type and msgType from the content arrive as the Token's start and end, 1 and 2.
		Token token = (Token) opened.getSerializableExtra("push.data");
		assertEquals(1, token.start);
		assertEquals(2, token.end);

		// registered: the alias is the device id
		MiPushCommandMessage register = new MiPushCommandMessage();
		// A command message rather than a notified one. The receiver responds by adding the device
		// id to MiPushClient's recorded aliases.
		register.setCommand("register");
		register.setResultCode(0L);
		deliver(app, PushMessageReceiver.ACTION_RECEIVE_MESSAGE, register);
		assertTrue(MiPushClient.aliases.contains(CommonHelper.getDeviceId(app)));

		// boot: the push service is started
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, BootReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(XMPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	private static MiPushMessage clicked(String content) {
		MiPushMessage message = new MiPushMessage();
		message.setContent(content);
		// setNotified(true) marks the message as a clicked notification, the case that opens a
		// screen.
		message.setNotified(true);
		return message;
	}

	private static void deliver(Application app, String action, Serializable message) {
		Intent intent = new Intent(action).setClass(app, XiaoMiMessageReceiver.class);
		// The message travels as a Serializable extra under the SDK's EXTRA_MESSAGE key.
		intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
