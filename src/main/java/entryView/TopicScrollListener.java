/*
 * Listener attached to a PinnedSectionListView; TopicActivity, not this class, decides what each
 * value means.
 */
package entryView;

import com.vendor.views.PinnedSectionListView;

/**
 * Forwards the list's state callback value to TopicActivity.updateBackTopVisibility.
 */
final class TopicScrollListener implements PinnedSectionListView.OnScrollDirectionListener {
	final TopicActivity activity;

	TopicScrollListener(TopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollDirection(int direction) {
		activity.updateBackTopVisibility(direction);
	}
}
