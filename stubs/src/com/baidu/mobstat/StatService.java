// Stand-in for the Baidu statistics SDK's StatService: not the real statistics. Each call is recorded
// in events ("onResume:<screen class>", "onPause:<screen class>") for tests to read; nothing is sent.
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StatService {
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	private StatService() {
	}

	public static void onResume(Context context) {
		events.add("onResume:" + context.getClass().getName());
	}

	public static void onPause(Context context) {
		events.add("onPause:" + context.getClass().getName());
	}
}
