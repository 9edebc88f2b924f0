/*
 * Turns QQ share callbacks into empty messages on the activity's handler, reading the share type
 * from the runnable that created it; cancel sends 52 and error sends 54, and a null handler means
 * nothing is sent.
 */
package entryView;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Completion is reported as 66 for shareType 1 (app), 65 for 2 (goods) and 51 for any other type
 * (an external activity).
 */
final class ShareQQUiCallback implements IUiListener {
	/**
	 * Kept so each callback can reach both the activity and the shareType.
	 */
	final ShareQQRunnable runnable;

	ShareQQUiCallback(ShareQQRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public final void onCancel() {
		if (runnable.activity.handler != null)
			runnable.activity.handler.sendEmptyMessage(52);
	}

	@Override
	public final void onComplete(Object response) {
		if (runnable.activity.handler != null)
			if (runnable.shareType == 1)
				runnable.activity.handler.sendEmptyMessage(66);
			else if (runnable.shareType == 2)
				runnable.activity.handler.sendEmptyMessage(65);
			else
				runnable.activity.handler.sendEmptyMessage(51);
	}

	@Override
	public final void onError(UiError error) {
		if (runnable.activity.handler != null)
			runnable.activity.handler.sendEmptyMessage(54);
	}
}
