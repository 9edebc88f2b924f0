/*
 * Sends a native result back to the page by loading a javascript: URL that calls Ponto.response.
 * WebBridge posts this task so that the load runs on the WebView's thread.
 */
package modules;

final class JsCallbackRunnable implements Runnable {
	final String callbackId;
	final WebBridge container;
	final String params;
	final int type;

	JsCallbackRunnable(WebBridge bridge, int type, String params,
			String callbackId) {
		this.container = bridge;
		this.type = type;
		this.params = params;
		this.callbackId = callbackId;
	}

	@Override
	public final void run() {
		StringBuilder stringBuilder = new StringBuilder();
		// For type 0, params {"a":1} and callbackId x, the URL is
		// javascript:Ponto.response('{"type": 0, "params": {"a":1}, "callbackId": "x"}');
		stringBuilder.append("javascript:Ponto.response('{\"type\": ")
				.append(type).append(", \"params\": ")
				// the JSON goes inside a quoted script string: its backslashes and apostrophes are escaped
				.append(params.replace("\\", "\\\\").replace("'", "\\'"))
				.append(", \"callbackId\": \"").append(callbackId)
				.append("\"}');");
		new StringBuilder("XG--->javascriptCallback,response string=").append(
				stringBuilder.toString());
		container.webView.loadUrl(stringBuilder.toString());
	}
}
