package entryView;

import com.vendor.views.PinnedSectionListView;

final class BrandListScrollListener implements PinnedSectionListView.c_2 {
	final BrandListActivity activity;

	BrandListScrollListener(BrandListActivity brandlistactivity) {
		activity = brandlistactivity;
	}

	@Override
	public final void a(int i) {
		// The state is passed on only once data exists and an adapter is set.
		if (activity.hasData)
			if (activity.listAdapter != null)
				activity.updateListState(i);
	}
}
