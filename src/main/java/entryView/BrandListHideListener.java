/*
 * Hides the given layout when the goods clock reports a hide event, setting it to GONE so it no
 * longer takes up space.
 */
package entryView;

import android.view.View;
import android.widget.LinearLayout;

import common.GoodsClock;

final class BrandListHideListener implements GoodsClock.VisibilityListener {
	final BrandListActivity activity;
	final LinearLayout layout;

	BrandListHideListener(BrandListActivity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public final void onHide() {
		layout.setVisibility(View.GONE);
	}
}
