/*
 * Submits feedback on click: it hides the keyboard, reads the content and contact fields as text
 * and swaps in the loading layout. It then passes both to the activity along with the selected
 * feedback type.
 */
package entryView;

import android.view.View;

import com.xg.jm.R;

final class FeedBackSubmitListener implements View.OnClickListener {
	final FeedBackActivity activity;

	FeedBackSubmitListener(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.hideKeyboard();
		String content = activity.contentInput.getEditableText().toString();
		String contact = activity.contactInput.getEditableText().toString();
		activity.setLoadingContentView(R.layout.dlg_loading_layout);
		activity.submitFeedback(content, contact, activity.feedbackType);
	}
}
