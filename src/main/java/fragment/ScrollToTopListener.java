/*
 * Scrolls the FragmentTwentyteen goods list to its first row when the top image is clicked, then
 * hides that image.
 */
package fragment;

import android.view.View;

// FragmentTwentyteen - OnClickListener
final class ScrollToTopListener implements View.OnClickListener {
    final FragmentTwentyteen owner;

    ScrollToTopListener(FragmentTwentyteen fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        owner.listView.setSelection(0);
        owner.topImage.setVisibility(View.GONE);
    }
}
