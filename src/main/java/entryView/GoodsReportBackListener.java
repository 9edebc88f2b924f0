/*
 * Back-button click handler for the goods report screen; it hides the soft keyboard before the
 * normal back navigation.
 */
package entryView;

import android.view.View;

final class GoodsReportBackListener implements View.OnClickListener {
	final GoodsReportActivity activity;

	GoodsReportBackListener(GoodsReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.hideKeyboard();
		activity.onBackPressed();
	}
}
