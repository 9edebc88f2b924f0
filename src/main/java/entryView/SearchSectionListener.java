package entryView;

import com.vendor.views.PinnedSectionListView;

/**
 * Forwards the list's state callback value unchanged to SearchActivity.updateTopIconVisibility.
 */
final class SearchSectionListener implements PinnedSectionListView.OnScrollDirectionListener {
	final SearchActivity activity;

	SearchSectionListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollDirection(int direction) {
		activity.updateTopIconVisibility(direction);
	}
}
