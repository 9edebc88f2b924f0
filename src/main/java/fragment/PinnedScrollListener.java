/*
 * Passes each scroll direction from FragmentNineteen's pinned list to two places. The owner's
 * top-image update always receives it. The host callback receives it only when rows are loaded and
 * a callback is set.
 */
package fragment;

import com.vendor.views.PinnedSectionListView;

import model.Session2;

// FragmentNineteen - PinnedSectionListView.OnScrollDirectionListener
final class PinnedScrollListener implements PinnedSectionListView.OnScrollDirectionListener {
    final FragmentNineteen owner;

    PinnedScrollListener(FragmentNineteen fragment) {
        owner = fragment;
    }

    @Override
    public final void onScrollDirection(int direction) {
        // Runs on every move of the list, whether or not data is loaded.
        owner.updateTopImageVisibility(direction);

        Session2 data = owner.getData();
        // The host hears about scrolling only when the owner's data has rows.
        if ((data != null) && (data.getLines().size() > 0)) {
            // Without a callback the direction is dropped.
            if (owner.callback != null)
                owner.callback.onListScrolled(direction);
        }
    }
}
