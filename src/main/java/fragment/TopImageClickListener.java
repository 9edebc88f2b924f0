/*
 * Acts on two owner fields directly: pinnedListView is scrolled and topImage hidden, with no
 * animation, since setSelection jumps.
 */
package fragment;

import android.view.View;

// FragmentNineteen - OnClickListener
final class TopImageClickListener implements View.OnClickListener {
    final FragmentNineteen owner;

    TopImageClickListener(FragmentNineteen fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Jumps to the first row and hides the button after the jump.
        owner.pinnedListView.setSelection(0);
        owner.topImage.setVisibility(View.GONE);
    }
}
