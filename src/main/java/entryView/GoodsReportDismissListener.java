package entryView;

import android.view.View;

final class GoodsReportDismissListener implements View.OnClickListener {
	final GoodsReportActivity activity;

	GoodsReportDismissListener(GoodsReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The click hides the soft keyboard and closes the failure dialog.
		activity.hideKeyboard();
	}
}
