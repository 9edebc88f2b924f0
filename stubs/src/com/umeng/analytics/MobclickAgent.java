// Stand-in for the Umeng analytics SDK's MobclickAgent: not the real analytics. Each onEvent is recorded
// in events (the event ids) for tests to read; nothing is sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MobclickAgent {
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	private MobclickAgent() {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
		events.add(eventId);
	}

	/**
	 * Empty, unlike Umeng, which times sessions through onResume and onPause.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
