/*
 * Drives WebBridge.JsInterface.request directly, as the page's script would, and reads each reply
 * from the last URL the WebView loaded. That URL is a javascript: call to Ponto.response carrying
 * type, params and the callback id. Type 0 carries an answer, and type 1 an error whose params
 * hold a message.
 */
package modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bridge's reply to the page: a null result, an unknown method, a class the page may not call, an answer with an apostrophe. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

	@Test
	public void repliesToEveryCallWithACallbackId() {
		// the page's view is on screen, where replies are posted
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		WebView web = new WebView(host);
		host.setContentView(web);
		// The constructed object is not kept. The bridge is reached only through the interface it
		// adds to the view, which the shadow returns under the name PontoProtocol.
		new WebBridge(web, "modules");
		WebBridge.JsInterface bridge = (WebBridge.JsInterface) shadowOf(web).getJavascriptInterface("PontoProtocol");

		// openTaobaoByID answers null to empty parameters
		bridge.request("request", "H5ToMobileRequest", "openTaobaoByID", "", "cb1", "1");
		assertEquals("javascript:Ponto.response('{\"type\": 0, \"params\": null, \"callbackId\": \"cb1\"}');", reply(web));

		bridge.request("request", "H5ToMobileRequest", "noSuchMethod", "{}", "cb2", "2");
		String reply = reply(web);
		// Error params are a JSON object, so only the prefix, the message and the closing callback
		// id are checked, not the whole object.
		assertTrue(reply, reply.startsWith("javascript:Ponto.response('{\"type\": 1, \"params\": {"));
		assertTrue(reply, reply.contains("\"message\":\"Method not found\"") && reply.endsWith("\"callbackId\": \"cb2\"}');"));

		bridge.request("request", "NoSuchRequest", "open", "{}", "cb3", "3");
		reply = reply(web);
		assertTrue(reply, reply.contains("\"type\": 1") && reply.contains("\"message\":\"Class not found\""));
		// an app class that is not the page's request class is not built either
		bridge.request("request", "WebBridge", "invokeJs", "{}", "cb4", "4");
		reply = reply(web);
		assertTrue(reply, reply.contains("\"type\": 1") && reply.contains("\"message\":\"Class not found\""));

		// an apostrophe in the answer stays inside the script's quoted string
		bridge.request("request", "H5ToMobileRequest", "returnMobile", "{\"title\":\"Tom's cup\"}", "cb5", "5");
		// Each backslash pair in the Java literal yields one backslash, so the script sees Tom\'s
		// inside its single-quoted string.
		assertEquals("javascript:Ponto.response('{\"type\": 0, \"params\": {\"title\":\"Tom\\'s cup\"}, \"callbackId\": \"cb5\"}');",
				reply(web));
	}

	private static String reply(WebView web) {
		// Replies are posted to the main looper, so it is drained before the last loaded URL is
		// read; without this the previous reply would be read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(web).getLastLoadedUrl();
	}
}
