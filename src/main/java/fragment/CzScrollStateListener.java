package fragment;

import com.vendor.views.PinnedSectionListView;

import model.Session2;

// FragmentCZ - PinnedSectionListView.c_2
final class CzScrollStateListener implements PinnedSectionListView.c_2 {
    final FragmentCZ owner;

    CzScrollStateListener(FragmentCZ f) {
        owner = f;
    }

    @Override
    public final void a(int scrollState) {
        // Runs on every scroll state change, whether or not data is loaded.
        owner.updateTopButton(scrollState);

        Session2 data = owner.getData();
        // The host hears about scrolling only when the owner's data has rows.
        if ((data != null) && (data.getLines().size() > 0)) {
            if (owner.callback != null)
                owner.callback.onListScrolled(scrollState);
        }
    }
}
