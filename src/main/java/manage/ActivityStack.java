/*
 * Tracks open activities in one static stack so they can all be finished together, newest first;
 * the instance getInstance() returns carries no state of its own.
 */
package manage;

import android.app.Activity;

import java.util.Stack;

public final class ActivityStack {
	private static ActivityStack instance = new ActivityStack();

	private static Stack<Activity> activities;

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public static void removeActivity(Activity activity) {
		if (activity != null) {
			if (activities != null) {
				activities.remove(activity);
			} else {
				// Only reached when nothing was ever added; getInstance() then builds a new
				// instance.
				instance = null;
			}
		}
	}

	public static void addActivity(Activity activity) {
		if (activities == null) {
			activities = new Stack<Activity>();
		}
		activities.add(activity);
	}

	public static void finishAll() {
		Activity activity = null;
		while (true) {
			if (!activities.empty()) {
				// Each pass takes the newest entry, finishes it and removes it; the loop ends once
				// the stack is empty.
				activity = activities.lastElement();
			} else {
				activity = null;
			}
			if (activity == null || activity.getClass().equals(null)) {
				break;
			}
			if (activity != null) {
				activity.finish();
				if (activities != null) {
					activities.remove(activity);
				} else {
					instance = null;
				}
			}
		}
	}
}
