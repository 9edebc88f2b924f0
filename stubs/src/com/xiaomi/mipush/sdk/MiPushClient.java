// Stand-in for the XiaoMi push SDK's MiPushClient: not the real push service. Registration and alias
// are recorded (registeredAppIds, aliases) for tests to read; nothing is sent.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MiPushClient {
	public static final List<String> registeredAppIds = Collections.synchronizedList(new ArrayList<String>());
	public static final List<String> aliases = Collections.synchronizedList(new ArrayList<String>());

	private MiPushClient() {
	}

	public static void registerPush(Context context, String appId, String appKey) {
		registeredAppIds.add(appId);
	}

	public static void setAlias(Context context, String alias, String category) {
		aliases.add(alias);
	}
}
