package entryView;

import android.view.View;

final class GoodsReportDismissListener implements View.OnClickListener {
	final GoodsReportActivity activity;

	GoodsReportDismissListener(GoodsReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The click only hides the soft keyboard; nothing else changes.
		activity.hideKeyboard();
	}
}
