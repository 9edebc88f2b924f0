/*
 * Scrolls the FragmentCZ pinned list back to its first row when the top button is clicked, then
 * hides that button.
 */
package fragment;

import android.view.View;

// FragmentCZ - OnClickListener
final class CzTopClickListener implements View.OnClickListener {
    final FragmentCZ owner;

    CzTopClickListener(FragmentCZ fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        owner.pinnedListView.setSelection(0);
        owner.topImage.setVisibility(View.GONE);
    }
}
