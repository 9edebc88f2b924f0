/*
 * Links a WebView page with native classes of one package. The page calls JsInterface.request
 * through the global PontoProtocol. request builds an allowed class reflectively, calls the named
 * method, and posts the JSONObject it returns back through JsCallbackRunnable. invokeJs works in
 * the other direction by loading a javascript: call to Ponto.request, and response takes the
 * page's replies.
 */
package modules;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public final class WebBridge {
	WebView webView;
	private String baseName;
	/**
	 * Keyed by callback id; response removes an id's entry when the page answers it.
	 */
	private Map<String, Object> pendingCallbacks = new HashMap<String, Object>();
	/** The classes of the base package that a page may call. */
	private static final List<String> PAGE_CLASSES = Arrays.asList("H5ToMobileRequest");

	public WebBridge(WebView webView, String packageName) {
		this.baseName = (packageName + ".");
		this.webView = webView;
		this.webView.getSettings().setJavaScriptEnabled(true);
		// Pages reach JsInterface as window.PontoProtocol. An object added this way only appears
		// in pages loaded afterwards, so the bridge must be built before loadUrl.
		this.webView.addJavascriptInterface(new JsInterface(), "PontoProtocol");
	}

	public final void invokeJs(String className, String methodName,
			String paramsStr) {
		String invoke_identify = UUID.randomUUID().toString();
		new StringBuilder("XG--->invoke,className=").append(className)
				.append(",methodName=").append(methodName).append(",params=")
				.append(paramsStr).append(",callback point=")
				.append((Object) null);
		StringBuilder instruction = new StringBuilder();
		// paramsStr goes in raw as the params JSON value. A null paramsStr becomes the literal
		// null, as in CommonWebView's androidHardback call.
		instruction.append("javascript:Ponto.request('{\"target\": \"")
				.append(className).append("\", \"method\": \"")
				.append(methodName).append("\", \"params\": ")
				.append(paramsStr).append(", \"callbackId\": \"")
				.append(invoke_identify).append("\"}');");
		this.webView.loadUrl(instruction.toString());
	}

	public final class JsInterface {
		public static final String TAG = "PontoProtocol";

		public JsInterface() {
		}

		/**
		 * Runs on a bridge thread, not the UI thread. invokeState is 0 on success and 1 on any
		 * failure. A reply is sent only when invoke_identify is non-null and is not "undefined" in
		 * any letter case.
		 */
		@JavascriptInterface
		public final void request(String eventType, String className,
				String methodName, String paramsStr, String invoke_identify,
				String timestamp) {
			new StringBuilder("XG--->request,classNae=").append(className)
					.append(",methodName=").append(methodName)
					.append(",params=").append(paramsStr);
			JSONObject paramsJsonObject = new JSONObject();
			int invokeState = 1;
			try {
				// Build the page's class of the base package with a Context and call the named method on it
				if (!PAGE_CLASSES.contains(className))
					throw new ClassNotFoundException(className);
				// With the "modules." prefix that both activities pass, className
				// H5ToMobileRequest loads modules.H5ToMobileRequest.
				Class<?> dynamicClass = Class.forName(baseName + className);
				// The class needs a public constructor that takes a Context; the WebView's context
				// is passed to it.
				Object dynamicInstance = dynamicClass.getConstructor(
						new Class[] { Context.class }).newInstance(
						new Object[] { webView.getContext() });
				// A null params or the text null in any letter case selects a no-argument method;
				// otherwise the method must take one String. getDeclaredMethod finds only methods
				// the class declares itself, and the result must be a JSONObject.
				if ((null != paramsStr)
						&& (!paramsStr.equalsIgnoreCase("null"))) {
					Method method = dynamicClass.getDeclaredMethod(methodName,
							new Class[] { String.class });
					paramsJsonObject = ((JSONObject) method.invoke(
							dynamicInstance, new Object[] { paramsStr }));
				} else {
					Method localMethod = dynamicClass.getDeclaredMethod(
							methodName, new Class[0]);
					paramsJsonObject = (JSONObject) localMethod.invoke(
							dynamicInstance, new Object[0]);
				}
				invokeState = 0;
			} catch (InstantiationException e1) {
			} catch (IllegalAccessException e1) {
			} catch (ClassNotFoundException e1) {
				// Unknown or disallowed class names reply with type 1 and {"message":"Class not
				// found","className":...}.
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("message", "Class not found");
				paramsMap.put("className", className);
				paramsJsonObject = new JSONObject((Map) paramsMap);
				invokeState = 1;
			} catch (NoSuchMethodException e1) {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("message", "Method not found");
				paramsMap.put("methodName", methodName);
				paramsJsonObject = new JSONObject((Map) paramsMap);
				invokeState = 1;
			} catch (IllegalArgumentException e1) {
			} catch (InvocationTargetException e1) {
			}
			// Other reflection failures, including an exception thrown by the invoked method,
			// reply with type 1 and an empty object {}.
			if ((invoke_identify != null)
					&& (!invoke_identify.equalsIgnoreCase("undefined"))) {
				String paramsString = String.valueOf(paramsJsonObject);
				new StringBuilder("XG--->javascriptCallback,callbackId=")
						.append(invoke_identify).append(",type=")
						.append(invokeState).append("params=")
						.append(paramsString);
				// loadUrl must run on the WebView's thread, so the reply is posted rather than run
				// here.
				webView.post(new JsCallbackRunnable(WebBridge.this,
						invokeState, paramsString, invoke_identify));
			}
		}

		/**
		 * Removes the pendingCallbacks entry for invoke_identify when one exists and the id is
		 * neither null nor "undefined".
		 */
		@JavascriptInterface
		public final void response(String TAG, String invoke_identify,
				String paramsStr) {
			new StringBuilder("XG--->response,execContext=").append(TAG)
					.append(",callbackId=").append(invoke_identify)
					.append(",params=").append(paramsStr);
			parseType(paramsStr);
			if ((invoke_identify != null)
					&& (!invoke_identify.equalsIgnoreCase("undefined"))) {
				if (pendingCallbacks.containsKey(invoke_identify)) {
					pendingCallbacks.get(invoke_identify);
					pendingCallbacks.remove(invoke_identify);
				}
			}
		}

		/**
		 * {"type":0} gives 0. An object without a type field also gives 0, through optInt's
		 * default. Text that is not a JSON object gives 1.
		 */
		private int parseType(String messageData) {
			int type = 1;
			try {
				JSONObject message = new JSONObject(messageData);
				type = message.optInt("type");
			} catch (JSONException e) {
				new StringBuilder(
						"JSONException while parsing messaging data:").append(e);
			}
			return type;
		}
	}
}
