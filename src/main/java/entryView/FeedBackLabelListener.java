/*
 * Makes the clicked label the one selected feedback type. The earlier selection, if any, gets its
 * selector background back, the clicked view gets the highlight colour, and its tag string becomes
 * the feedback type.
 */
package entryView;

import android.view.View;

import com.xg.jm.R;

final class FeedBackLabelListener implements View.OnClickListener {
	final FeedBackActivity activity;

	FeedBackLabelListener(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.pendingView != null) {
			activity.pendingView
					.setBackgroundResource(R.drawable.btn_selector_goods_report_item);
		}

		activity.pendingView = v;
		activity.pendingView.setBackgroundResource(R.color.title_bg_color);
		activity.feedbackType = (String) activity.pendingView.getTag();

		new StringBuilder("XG--->Feedback,selected lable=").append(
				activity.feedbackType);
	}
}
