package fragment;

import com.vendor.views.PinnedSectionListView;

import model.Session2;

// FragmentCZ - PinnedSectionListView.OnScrollDirectionListener
final class CzScrollStateListener implements PinnedSectionListView.OnScrollDirectionListener {
    final FragmentCZ owner;

    CzScrollStateListener(FragmentCZ fragment) {
        owner = fragment;
    }

    @Override
    public final void onScrollDirection(int direction) {
        // Runs on every move of the list, whether or not data is loaded.
        owner.updateTopButton(direction);

        Session2 data = owner.getData();
        // The host hears about scrolling only when the owner's data has rows.
        if ((data != null) && (data.getLines().size() > 0)) {
            if (owner.callback != null)
                owner.callback.onListScrolled(direction);
        }
    }
}
