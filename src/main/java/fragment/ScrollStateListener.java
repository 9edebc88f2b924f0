package fragment;

import com.vendor.views.PinnedSectionListView;

import model.Session2;

// FragmentTwentyteen - PinnedSectionListView.c_2
final class ScrollStateListener implements PinnedSectionListView.c_2 {
    final FragmentTwentyteen owner;

    ScrollStateListener(FragmentTwentyteen f) {
        owner = f;
    }

    @Override
    public final void a(int scrollState) {
        // Runs on every scroll state change, whether or not data is loaded.
        owner.updateTopButton(scrollState);

        Session2 data = owner.getCachedData();
        // The host is told about scrolling only when cached data has rows.
        if ((data != null) && (data.getLines().size() > 0)) {
            if (owner.callback != null)
                owner.callback.onListScrolled(scrollState);
        }
    }
}
