/*
 * Click handler for the goods report screen that hides the soft keyboard and moves focus to the
 * contact input field.
 */
package entryView;

import android.view.View;

final class GoodsReportFocusListener implements View.OnClickListener {
	final GoodsReportActivity activity;

	GoodsReportFocusListener(GoodsReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.hideKeyboard();
		activity.contactInput.requestFocus();
	}
}
