// Stand-in for the XiaoMi push SDK's PushMessageReceiver: turns a broadcast into its callbacks, so a
// push can be delivered on this machine. The Intent carries a MiPushMessage or MiPushCommandMessage as
// the Serializable extra EXTRA_MESSAGE:
//   ACTION_RECEIVE_MESSAGE + MiPushMessage: onReceiveMessage, then onNotificationMessageClicked when
//     the message was notified, else onReceivePassThroughMessage;
//   ACTION_MESSAGE_ARRIVED + MiPushMessage: onNotificationMessageArrived;
//   ACTION_RECEIVE_MESSAGE or ACTION_ERROR + MiPushCommandMessage: onCommandResult, and for the
//     "register" command onReceiveRegisterResult.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
	public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";
	public static final String EXTRA_MESSAGE = "key_message";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Serializable extra = intent.getSerializableExtra(EXTRA_MESSAGE);
		if (extra instanceof MiPushMessage) {
			MiPushMessage message = (MiPushMessage) extra;
			if (ACTION_MESSAGE_ARRIVED.equals(action)) {
				onNotificationMessageArrived(context, message);
			} else if (ACTION_RECEIVE_MESSAGE.equals(action)) {
				onReceiveMessage(context, message);
				if (message.isNotified()) {
					onNotificationMessageClicked(context, message);
				} else {
					onReceivePassThroughMessage(context, message);
				}
			}
		} else if (extra instanceof MiPushCommandMessage) {
			MiPushCommandMessage message = (MiPushCommandMessage) extra;
			if (ACTION_RECEIVE_MESSAGE.equals(action) || ACTION_ERROR.equals(action)) {
				onCommandResult(context, message);
				if ("register".equals(message.getCommand())) {
					onReceiveRegisterResult(context, message);
				}
			}
		}
	}

	public void onReceiveMessage(Context context, MiPushMessage message) {
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}
}
