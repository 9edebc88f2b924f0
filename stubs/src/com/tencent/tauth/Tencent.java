// Stand-in for the QQ SDK's Tencent: not the real QQ. Each share or chat asked for is recorded in
// requests ("shareToQQ", "shareToQzone": the Bundle; "startWPAConversation": the QQ number) and answered
// at once through the app's listener: onComplete, or onCancel after a test's own call
// setUserCancelsForTest(true).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {
	/** One recorded request. */
	public static final class Request {
		public final String method;
		public final Object data;

		Request(String method, Object data) {
			this.method = method;
			this.data = data;
		}
	}

	/** The requests made, in order (for tests to read). */
	public static final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

	private static volatile boolean userCancels = false;

	/** Only tests call this. */
	public static void setUserCancelsForTest(boolean cancels) {
		userCancels = cancels;
	}

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		requests.add(new Request("shareToQQ", params));
		answer(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		requests.add(new Request("shareToQzone", params));
		answer(listener);
	}

	public int startWPAConversation(Activity activity, String qqNumber, String message) {
		requests.add(new Request("startWPAConversation", qqNumber));
		return 0;
	}

	/**
	 * Always returns false and calls no listener, whereas the real SDK hands QQ's result to the
	 * listener here; in this stub the listener was already answered inside the share call.
	 */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	public void releaseResource() {
	}

	private static void answer(IUiListener listener) {
		if (listener == null) {
			return;
		}
		if (userCancels) {
			listener.onCancel();
		} else {
			JSONObject ret = new JSONObject();
			try {
				ret.put("ret", 0);
			} catch (Exception e) {
			}
			listener.onComplete(ret);
		}
	}
}
