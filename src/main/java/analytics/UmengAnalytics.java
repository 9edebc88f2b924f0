/*
 * Forwards analytics calls to the Umeng MobclickAgent only while both
 * ConfigStore.appConfig.enabled and the local switch are true; otherwise every method does
 * nothing.
 */
package analytics;

import android.content.Context;

import app.data.ConfigStore;
import com.umeng.analytics.MobclickAgent;
import common.CommonHelper;

public final class UmengAnalytics {
	private static boolean enabled = true; // 独立统计开关，默认使用友盟统计

	public static void refreshOnlineConfig(Context context) {
		if (ConfigStore.appConfig.enabled && enabled) {
			MobclickAgent.updateOnlineConfig(context);
		}
	}

	public static void recordEvent(Context context, String event) {
		// An empty or null event name is dropped as well.
		if (ConfigStore.appConfig.enabled && enabled
				&& !CommonHelper.isEmptyOrNull(event))
			MobclickAgent.onEvent(context, event);
	}

	public static void recordResume(Context context) {
		if (ConfigStore.appConfig.enabled && enabled) {
			MobclickAgent.onResume(context);
		}
	}

	public static void recordPause(Context context) {
		if (ConfigStore.appConfig.enabled && enabled) {
			MobclickAgent.onPause(context);
		}
	}
}
