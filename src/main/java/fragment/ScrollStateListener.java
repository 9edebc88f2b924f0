package fragment;

import com.vendor.views.PinnedSectionListView;

import model.Session2;

// FragmentTwentyteen - PinnedSectionListView.OnScrollDirectionListener
final class ScrollStateListener implements PinnedSectionListView.OnScrollDirectionListener {
    final FragmentTwentyteen owner;

    ScrollStateListener(FragmentTwentyteen fragment) {
        owner = fragment;
    }

    @Override
    public final void onScrollDirection(int direction) {
        // Runs on every move of the list, whether or not data is loaded.
        owner.updateTopButton(direction);

        Session2 data = owner.getCachedData();
        // The host is told about scrolling only when cached data has rows.
        if ((data != null) && (data.getLines().size() > 0)) {
            if (owner.callback != null)
                owner.callback.onListScrolled(direction);
        }
    }
}
