/*
 * QQ share listener that reports each outcome as an empty message on the activity's handler: 52
 * for cancel, 60 for completion and 54 for error, with nothing sent while the handler is null.
 */
package entryView;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

final class ShareQQUiListener implements IUiListener {
	final ShareActivity activity;

	ShareQQUiListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel() {
		if (activity.handler != null)
			activity.handler.sendEmptyMessage(52);
	}

	@Override
	public final void onComplete(Object response) {
		if (activity.handler != null)
			activity.handler.sendEmptyMessage(60);
	}

	@Override
	public final void onError(UiError error) {
		if (activity.handler != null)
			activity.handler.sendEmptyMessage(54);
	}
}
