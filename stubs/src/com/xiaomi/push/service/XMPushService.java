// Stand-in for the XiaoMi push SDK's XMPushService: a plain Service that does nothing.
package com.xiaomi.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XMPushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
