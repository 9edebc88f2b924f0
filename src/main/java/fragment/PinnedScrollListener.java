package fragment;

import com.vendor.views.PinnedSectionListView;

import model.Session2;

// FragmentNineteen - PinnedSectionListView.c_2
final class PinnedScrollListener implements PinnedSectionListView.c_2 {
    final FragmentNineteen owner;

    PinnedScrollListener(FragmentNineteen f) {
        owner = f;
    }

    @Override
    public final void a(int scrollState) {
        // Runs on every scroll state change, whether or not data is loaded.
        owner.updateTopImageVisibility(scrollState);

        Session2 data = owner.getData();
        // The host hears about scrolling only when the owner's data has rows.
        if ((data != null) && (data.getLines().size() > 0)) {
            if (owner.callback != null)
                owner.callback.onListScrolled(scrollState);
        }
    }
}
