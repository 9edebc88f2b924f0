/*
 * Qzone share listener that posts outcomes to the activity's handler: cancel sends 52, completion
 * 59 and error 54, matching the QQ listener except on completion; a null handler means nothing is
 * sent.
 */
package entryView;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

final class ShareQzoneUiListener implements IUiListener {
	final ShareActivity activity;

	ShareQzoneUiListener(ShareActivity activity) {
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
			activity.handler.sendEmptyMessage(59);
	}

	@Override
	public final void onError(UiError error) {
		if (activity.handler != null)
			activity.handler.sendEmptyMessage(54);
	}
}
