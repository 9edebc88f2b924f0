/*
 * Submits a goods report on click: it hides the keyboard, reads the content and contact fields and
 * shows the loading layout. It then sends both to the activity's report submission with its
 * product id.
 */
package entryView;

import android.view.View;

import com.xg.jm.R;

final class GoodsReportSubmitListener implements View.OnClickListener {
	final GoodsReportActivity activity;

	GoodsReportSubmitListener(GoodsReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.hideKeyboard();
		String content = activity.contentInput.getEditableText().toString();
		String contact = activity.contactInput.getEditableText().toString();
		activity.setLoadingContentView(R.layout.dlg_loading_layout);
		activity.submitReport(activity.productId, content, contact);
	}
}
