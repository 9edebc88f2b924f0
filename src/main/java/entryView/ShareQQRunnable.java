/*
 * Runnable that shares a bundle to QQ through the activity's tencent instance, reporting the
 * outcome to a ShareQQUiCallback that reads this runnable's shareType.
 */
package entryView;

import android.os.Bundle;

final class ShareQQRunnable implements Runnable {
	final ShareActivity activity;
	final Bundle bundle;
	final int shareType;

	ShareQQRunnable(ShareActivity activity, Bundle params, int type) {
		this.activity = activity;
		bundle = params;
		shareType = type;
	}

	@Override
	public final void run() {
		activity.tencent.shareToQQ(activity, bundle,
				new ShareQQUiCallback(this));
	}
}
