/*
 * Runnable that sends a prepared share bundle through the activity's tencent instance: type 6 goes
 * to QQ with qqListener, type 1 to Qzone with qzoneListener.
 */
package entryView;

import android.os.Bundle;

final class ShareDispatchRunnable implements Runnable {
	final ShareActivity activity;
	final Bundle bundle;
	final int shareType;

	ShareDispatchRunnable(ShareActivity activity, int type, Bundle params) {
		this.activity = activity;
		shareType = type;
		bundle = params;
	}

	@Override
	public final void run() {
		// A null tencent, or any other type, makes the run do nothing.
		if (activity.tencent != null)
			if (shareType == 6)
				activity.tencent.shareToQQ(activity, bundle, activity.qqListener);
			else if (shareType == 1)
				activity.tencent.shareToQzone(activity, bundle,
						activity.qzoneListener);
	}
}
