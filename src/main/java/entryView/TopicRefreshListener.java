/*
 * Pull-to-refresh handler for the topic page: it writes the current date and time as the header's
 * last-updated label and calls loadTopic.
 */
package entryView;

import android.text.format.DateUtils;

import com.vendor.pulltorefresh.PullToRefreshBase;
import com.vendor.views.PinnedSectionListView;

import manage.AppManager;

final class TopicRefreshListener implements PullToRefreshBase.OnRefreshListener<PinnedSectionListView> {
	final TopicActivity activity;

	TopicRefreshListener(TopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
		// The date is formatted with the context held in AppManager.context, not the activity's
		// own.
		String label = DateUtils.formatDateTime(AppManager.context,
				System.currentTimeMillis(), 0x80011);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// While isRequesting is set a pull only updates the label, so requests do not overlap.
		if (!activity.isRequesting)
			activity.loadTopic();
	}
}
